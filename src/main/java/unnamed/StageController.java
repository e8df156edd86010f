/*
 * Builds and then drives each stage's scripted conversations and cutscene triggers on a Scene,
 * choosing the stage by that scene's spawnX. On init, spawnX selects one spawnPhase method. That
 * method tests the value held by CurrentState, builds a conversation for the matching value,
 * switches some rows off, may open a dialog at once, and registers cutscene trigger points paired
 * with ids. On each update, spawnX selects a checkPhase method, which reads the scene's "shijian"
 * text index and opens a dialog when that index and the CurrentState value agree. Most check
 * methods test ids that their stage's spawnPhase registered as cutscene ids.
 */
package unnamed;

/**
 * Stage controller: manages the current stage's dialogues and cutscenes
 */
public final class StageController extends Task{
    /**
     * Every method reads spawnX from this scene and sends every conversation, dialog and cutscene
     * call to it, so a null value makes init and update throw NullPointerException.
     */
    public Scene level;
    /**
     * Only stores the scene; nothing is built until init runs.
     */
    public StageController(Scene l){
        this.level=l;
    }

    /**
     * Runs the spawn step for the stage in spawnX. Every value from 1 to 25 has its own spawnPhase
     * method, and any other value matches no case and leaves the scene untouched.
     */
    @Override
    public final void init() {
        switch (this.level.spawnX) {
            case 1:
                spawnPhase1();
                break;
            case 2:
                spawnPhase2();
                break;
            case 3:
                spawnPhase3();
                break;
            case 4:
                spawnPhase4();
                break;
            case 5:
                spawnPhase5();
                break;
            case 6:
                spawnPhase6();
                break;
            case 7:
                spawnPhase7();
                break;
            case 8:
                spawnPhase8();
                break;
            case 9:
                spawnPhase9();
                break;
            case 10:
                spawnPhase10();
                break;
            case 11:
                spawnPhase11();
                break;
            case 12:
                spawnPhase12();
                break;
            case 13:
                spawnPhase13();
                break;
            case 14:
                spawnPhase14();
                break;
            case 15:
                spawnPhase15();
                break;
            case 16:
                spawnPhase16();
                break;
            case 17:
                spawnPhase17();
                break;
            case 18:
                spawnPhase18();
                break;
            case 19:
                spawnPhase19();
                break;
            case 20:
                spawnPhase20();
                break;
            case 21:
                spawnPhase21();
                break;
            case 22:
                spawnPhase22();
                break;
            case 23:
                spawnPhase23();
                break;
            case 24:
                spawnPhase24();
                break;
            case 25:
                spawnPhase25();
                break;
        }}
    /**
     * Stage 17 only registers one cutscene trigger, id 70 at (180, 30); it builds no conversation,
     * opens no dialog, and update has no case for 17.
     */
    private void spawnPhase17() {
        int[] cids = new int[]{70};
                int[][] positions = new int[][] {
                {180, 30}};
                this.level.initCutscene(positions, cids, "/other/tan");
        }
    /**
     * Runs the check for the current stage on each update call. Stages 5, 6, 8, 11, 13, 16, 17, 19
     * and 24 have no case and 7 has an empty one, so on those stages this method does nothing.
     */
    @Override
    public final void update() {
        switch (this.level.spawnX) {
            case 1:
                checkPhase1();
                break;
            case 2:
                checkPhase2();
                break;
            case 3:
                checkPhase3();
                break;
            case 4:
                checkPhase4();
                break;
            // Stage 7 is listed but does nothing, so a check for 7 belongs in this case rather
            // than in a new one.
            case 7:
                break;
            case 9:
                checkPhase9();
                break;
            case 10:
                checkPhase10();
                break;
            case 12:
                checkPhase12();
                break;
            case 14:
                checkPhase14();
                break;
            case 15:
                checkPhase15();
                break;
            case 18:
                checkPhase18();
                break;
            case 20:
                checkPhase20();
                break;
            case 21:
                checkPhase21();
                break;
            case 22:
                checkPhase22();
                break;
            case 23:
                checkPhase23();
                break;
            case 25:
                checkPhase25();
                break;
        }}
    /**
     * Stage 25 picks a conversation by CurrentState value: 104 and 106 each get seven rows, and
     * -100, 108 and -9 get the same single row. Only 104 and 106 open a dialog during spawn; the
     * others depend on checkPhase25.
     */
    private void spawnPhase25() {

        if (CurrentState.isCurrent(104)) {

            this.level.initConversation(new int[][] {
                    { 2, 215, 192, 4 },
                    { 25, 198, 180, 4 },
                    { 25, 232, 180, 4 },
                    { 25, 181, 192, 4 },
                    { 25, 249, 192, 4 },
                    { 36, 215, 170, 0 },
                    { 34, 215, 140, 0 } });
            // Index 6 is the seventh row, {34, 215, 140, 0}, so in state 104 that row is built but
            // inactive.
            this.level.conversation.setActive(6, false);

        } else if (CurrentState.isCurrent(106)) {

            this.level.initConversation(new int[][] {
                    { 2, 215, 192, 4 },
                    { 25, 185, 180, 9 },
                    { 25, 255, 180, 8 },
                    { 25, 170, 211, 8 },
                    { 25, 270, 212, 9 },
                    { 36, 215, 170, 0 },
                    { 34, 215, 140, 0 } });
            this.level.conversation.setActive(6, false);

        } else if (CurrentState.isCurrent(-100)) {
            this.level.initConversation(new int[][] { { 34, 215, 140, 0 } });
        } else if (CurrentState.isCurrent(108)) {
            this.level.initConversation(new int[][] { { 34, 215, 140, 0 } });
        } else if (CurrentState.isCurrent(-9)) {
            this.level.initConversation(new int[][] { { 34, 215, 140, 0 } });
        }
        if (CurrentState.isCurrent(104)) {
            this.level.openDialog(true);
        } else if (CurrentState.isCurrent(106)) {
            this.level.openDialog(true);
        }
        // Both ids share the point (206, 114). cids[i] pairs with positions[i], so both arrays
        // must keep the same length and order.
        int[] cids = new int[]{-100, -9};
                int[][] positions = new int[][] {
                {206, 114},  {206, 114}};
                 this.level.initCutscene(positions, cids, "/other/tan");
                }
                /**
                 * Acts only when the "shijian" text index is 0. In state -100 it passes the last
                 * index of ItemTable2.names to useItem; with 10 names that would be index 9.
                 */
                private void checkPhase25() {
            switch (this.level.getTextIndex("shijian")) {
                case 0:
                    if (CurrentState.isCurrent(-100)) {
                        // The state becomes 108 only when useItem returns true, and it is written
                        // before the dialog opens. If the call returns false the state stays -100,
                        // but the dialog below still opens.
                        if (SkillManager.useItem(ItemTable2.names.length - 1, true)) {
                            CurrentState.current = 108;
                        }
                        this.level.openDialog(false);
                    } else if (CurrentState.isCurrent(-9)) {
                        this.level.openDialog(false);
                    }
                    break;
            }
        }
        /**
         * Stage 23 builds a one-row conversation only in state 138 and registers 138 as its only
         * cutscene id, at (130, 134). No dialog opens during spawn.
         */
        private void spawnPhase23() {
            if (CurrentState.isCurrent(138)){
                this.level.initConversation(new int[][] { { 40, 144, 125,0 } });
            }
                int[] nextTID = new int[] { 138 };
                int[][] positions = new int[][] {{130, 134}};
                 this.level.initCutscene(positions, nextTID, "/other/tan");
                }
                /**
                 * Opens the dialog when the text index is 1 and the state is 138, the id that
                 * spawnPhase23 registered.
                 */
                private void checkPhase23() {
            switch (this.level.getTextIndex("shijian")) {
                case 1:
                    if (CurrentState.isCurrent(138)) {
                        this.level.openDialog(false);
                    } 
                    break;
            }
        }
    
    

        /**
         * Stage 24 has no cutscene and no update case, so all its work happens once at init.
         * States 140, 142 and 144 each build their own conversation and open the dialog at once.
         */
        private void spawnPhase24() {
            if (CurrentState.isCurrent(140)){
                this.level.initConversation(new int[][] { { 22, 122,158,4 },{ 39, 143, 152,0 } });
            }else if (CurrentState.isCurrent(142)) {
            this.level.initConversation(new int[][] { { 22, 122,158,9 },{ 39, 142, 145,1 },{ 100, 122,158,4 },{ 38, 122, 158,2 } });
            // In state 142 only row 0 of the four rows stays active; rows 1 to 3 are switched off.
            this.level.conversation.setActive(1, false);
            this.level.conversation.setActive(2, false);
            this.level.conversation.setActive(3, false);
        }else if (CurrentState.isCurrent(144)) {
            this.level.initConversation(new int[][] { { 22, 94,179,10 },{ 38, 122, 158,0 } });
        }
        if (CurrentState.isCurrent(140)) {
                this.level.openDialog(true);
    }else if (CurrentState.isCurrent(142)) {
                this.level.openDialog(true);
    }else if (CurrentState.isCurrent(144)) {
                this.level.openDialog(true);
    }
}
    /**
     * Stage 22 switches both rows off in state 134. In state 136 both rows stay active, with a
     * larger x for the second row and 8 as the fourth value of each row. The cutscene registers
     * 134 at (302, 170).
     */
    private void spawnPhase22() {
        if (CurrentState.isCurrent(134)){
            this.level.initConversation(new int[][] { { 12, 300, 188,4 } ,{ 13, 340, 188,4 } });
            this.level.conversation.setActive(0, false);
            this.level.conversation.setActive(1, false);
        }else if (CurrentState.isCurrent(136)) {
            this.level.initConversation(new int[][] { { 12, 300, 188,8 } ,{ 13, 360, 188,8} });
        }
        // The dialog opens during spawn for 132 and 136, not for 134. In 134 the dialog waits for
        // checkPhase22 at text index 2.
        if (CurrentState.isCurrent(132)) {
                this.level.openDialog(true);
        }else if (CurrentState.isCurrent(136)) {
                    this.level.openDialog(true);
        }
            int[] nextTID = new int[] { 134 };
            int[][] positions = new int[][] {{302, 170}};
                 this.level.initCutscene(positions, nextTID, "/other/tan");
        }
    /**
     * Opens the dialog when text index 2 and state 134 coincide.
     */
    private void checkPhase22() {
        switch (this.level.getTextIndex("shijian")) {
            case 2:
                if (CurrentState.isCurrent(134)) {
                    this.level.openDialog(false);
                }
                break;
        }
    }
    
    /**
     * Stage 13 builds four rows in states 120 and 122 and opens the dialog at once in both. It
     * registers no cutscene and has no update case.
     */
    private void spawnPhase13() {
        if (CurrentState.isCurrent(120)){
            this.level.initConversation(new int[][] { { 2, 109,402,5 } ,{ 3, 135, 390,5 } ,{ 12, 106, 168,5 } ,{ 13, 146, 168,5 } });
            // In 120 rows 2 and 3 are switched off, while in 122 only row 0 is, so the active rows
            // differ between the two states.
            this.level.conversation.setActive(2, false);
            this.level.conversation.setActive(3, false);
        }else if (CurrentState.isCurrent(122)) {
            this.level.initConversation(new int[][] { { 22, 126,240,5 } ,{ 3, 142, 208,5} ,{ 12, 106, 168,5 } ,{ 13, 146, 168,5 } });
            this.level.conversation.setActive(0, false);
        }
        if (CurrentState.isCurrent(120)) {
                this.level.openDialog(true);
        }else if (CurrentState.isCurrent(122)) {
                    this.level.openDialog(true);
        }
    
}
/**
 * Stage 12 builds a one-row conversation for 118, 128 or 130. The rows for 128 and 130 differ only
 * in the fourth value, 5 against 4.
 */
private void spawnPhase12() {
    if (CurrentState.isCurrent(118)){
        this.level.initConversation(new int[][] { { 30, 184,562,7 } });
    }else if (CurrentState.isCurrent(128)) {
        this.level.initConversation(new int[][] { { 100, 344,110,5 }  });
            
    }else if (CurrentState.isCurrent(130)) {
        this.level.initConversation(new int[][] { { 100, 344,110,4 }  });
                
    }
        if (CurrentState.isCurrent(118)) {
                this.level.openDialog(true);
        }else if (CurrentState.isCurrent(130)) {
            this.level.openDialog(true);
        }
            // Two triggers: id 128 at (333, 110) and id 120 at (206, 30). 120 is also a state that
            // spawnPhase13 handles.
            int[] nextTID = new int[] { 128,120 };
            int[][] positions = new int[][] {{333, 110},{206,30}};
                this.level.initCutscene(positions, nextTID, "/other/tan");
    }
/**
 * Acts only on state 128, the first cutscene id, and only at text index 2. States 118 and 130 open
 * their dialog during spawn instead.
 */
private void checkPhase12() {
        switch (this.level.getTextIndex("shijian")) {
            case 2:
                if (CurrentState.isCurrent(128)) {
                    this.level.openDialog(false);
        }
            break;
}}

/**
 * Stage 21 builds the same single row for 112 and 114 and opens the dialog during spawn for 110
 * and 114. State 112 is left to checkPhase21 at text index 0.
 */
private void spawnPhase21() {
    if (CurrentState.isCurrent(112)){
        this.level.initConversation(new int[][] { { 37, 276, 228, 0} });
    }else if (CurrentState.isCurrent(114)) {
        this.level.initConversation(new int[][] { { 37, 276, 228, 0 } });
    }
        if (CurrentState.isCurrent(110)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(114)) {
        this.level.openDialog(true);
}
    int[] nextTID = new int[] { 112 };
    int[][] positions = new int[][] {{256, 254}};
    this.level.initCutscene(positions, nextTID, "/other/tan");
}
private void checkPhase21() {
    switch (this.level.getTextIndex("shijian")) {
        case 0:
            if (CurrentState.isCurrent(112)) {
                this.level.openDialog(false);
    }
        break;
}}
/**
 * Stage 20 uses five rows in states 100 and 102. Both use the first values {1, 1, 4, 1, 1}, with
 * different coordinates and fourth values.
 */
private void spawnPhase20() {
		if (CurrentState.isCurrent(100)) {
        this.level.initConversation(new int[][] { { 1, 354, 330 ,4 } ,{ 1, 394, 330,4 } ,{ 4, 374, 342,4 } ,{ 1, 347, 355,4 } ,{ 1, 401, 355,4 } });
        // Hides sprites 0 to 4, one for each row built above; the bound 5 must change whenever the
        // row count changes.
        for (int i =0;i<5;i++) {
        this.level.conversation.sprites[i].visible=false;
    	}
    }else if (CurrentState.isCurrent(102)) {
        this.level.initConversation(new int[][] { {1, 354, 320, 8} , {1, 397, 303, 9}, {4, 377, 342, 9},{1, 334, 355,9} , {1, 414, 360, 8} });
    }

        // The dialog opens during spawn for 102, 116 and 98; 100 is left to checkPhase20.
        if (CurrentState.isCurrent(102)) {
                this.level.openDialog(true);
    }else if (CurrentState.isCurrent(116)) {
                this.level.openDialog(true);
    }else if (CurrentState.isCurrent(98)) {
                this.level.openDialog(true);
    }	
        // Registers id 100 at (336, 320) and id 104 at (152, 10). 104 is also one of the states
        // that spawnPhase25 opens a dialog for.
        int[] nextTID = new int[] { 100, 104 };
        int[][] positions = new int[][] {{336, 320},{152, 10}};
        this.level.initCutscene(positions, nextTID, "/other/tan");
}
/**
 * Text indices 2, 3 and 4 all lead to the same branch, so in state 100 any of those three opens
 * the dialog.
 */
private void checkPhase20() {
    switch (this.level.getTextIndex("shijian")) {
        case 2:case 3:case 4:
            if (CurrentState.isCurrent(100)) {
                this.level.openDialog(false);
    }
        break;
}}

    /**
     * Stage 5 builds one inactive row in state 94 or 124 and then opens the dialog for that same
     * state. Its cutscene ids are 30 at (118, 570), and 42 and 26, which share the point (70, 48).
     */
    private void spawnPhase5() {
        if (CurrentState.isCurrent(94)) {
            this.level.initConversation(new int[][] { { 15, 184, 376,5 } } );
            this.level.conversation.setActive(0, false);
    }else if (CurrentState.isCurrent(124)) {
        this.level.initConversation(new int[][] { { 9, 155, 480,6 } });
        this.level.conversation.setActive(0, false);
    }
        if (CurrentState.isCurrent(94)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(124)) {
    this.level.openDialog(true);
}
    int[] nextTID = new int[] { 30, 42, 26 };
    int[][] positions = new int[][] {{118, 570},{70, 48},{70, 48}};
    this.level.initCutscene(positions, nextTID, "/other/tan");
}
    /**
     * Stage 16 only opens a dialog in state 82, without building a conversation or registering a
     * cutscene. 82 is also the third cutscene id of stage 15.
     */
    private void spawnPhase16() {
        if (CurrentState.isCurrent(82)) {
                this.level.openDialog(true);
		}
	}
	
	/**
	 * Stage 19 has the same one-step shape, opening the dialog in state 76. 76 is also the second
	 * cutscene id of stage 18.
	 */
	private void spawnPhase19() {
        if (CurrentState.isCurrent(76)) {
            this.level.openDialog(true);
		}
	}
	
	/**
	 * Stage 11 builds three rows and opens the dialog, both only in state 78. It registers no
	 * cutscene and has no update case.
	 */
	private void spawnPhase11() {
	    if (CurrentState.isCurrent(78)) {
            this.level.initConversation(new int[][] { { 2, 120, 216,7 } ,{ 3, 140, 190,4 } ,{ 22, 160, 216,6 } });
		}
        if (CurrentState.isCurrent(78)) {
            this.level.openDialog(true);
		}
    }

    /**
     * Stage 18 builds no conversation. It opens a dialog during spawn in 70 or 74 and registers id
     * 72 at (210, 118) and id 76 at (210, 50).
     */
    private void spawnPhase18() {
        if (CurrentState.isCurrent(70)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(74)) {
            this.level.openDialog(true);
}
            int[] nextTID = new int[] { 72, 76 };
            int[][] positions = new int[][] {{210, 118},{210, 50}};
            this.level.initCutscene(positions, nextTID, "/other/tan");
}
    /**
     * Only state 72 reacts, at text index 2.
     */
    private void checkPhase18() {
            switch (this.level.getTextIndex("shijian")) {
                case 2:
                    if (CurrentState.isCurrent(72)) {
                        this.level.openDialog(false);
            }
                break;
}}
    
    /**
     * Stage 9 builds three rows in states -200 and 62. In -200 all three sprites are hidden. In 62
     * they stay visible at other positions and the dialog opens.
     */
    private void spawnPhase9() {
        if (CurrentState.isCurrent(-200)){
            this.level.initConversation(new int[][] { { 4, 344, 171,4 } ,{ 4, 320, 156,4 } ,{ 4, 368, 156,4 } });
            // Sets sprite visibility directly rather than calling setActive. Indices 0 to 2 match
            // the three rows built above.
            this.level.conversation.sprites[0].visible=false;
            this.level.conversation.sprites[1].visible=false;
            this.level.conversation.sprites[2].visible=false;
        }else if (CurrentState.isCurrent(62)) {
            this.level.initConversation(new int[][] { { 4, 344, 186,8 } ,{ 4, 305, 180,9 } ,{ 4, 390, 210,9 } });
        }
            if (CurrentState.isCurrent(62)) {
                this.level.openDialog(true);
    }
        int[] nextTID = new int[] { -200 };
        int[][] positions = new int[][] {{335, 130}};
        this.level.initCutscene(positions, nextTID, "/other/tan");
}
/**
 * At text index 1 this handles two states. In 64 it passes the second-to-last index of
 * ItemTable2.names to useItem (index 8 with 10 names) and opens the dialog only if the call
 * returns true, leaving the state unchanged, unlike checkPhase25. In -200 the dialog opens without
 * an item call.
 */
private void checkPhase9() {
        switch (this.level.getTextIndex("shijian")) {
            case 1:
                if (CurrentState.isCurrent(64)) {
                    if (SkillManager.useItem(ItemTable2.names.length - 2, true)) {
                        this.level.openDialog(false);
            }
                break;
}else if (CurrentState.isCurrent(-200)) {
                this.level.openDialog(false);
}
            break;
}}
    
    /**
     * Stage 15 builds one inactive row in state 46 or one active row in 84, then registers 46, 84
     * and 82 at three separate points.
     */
    private void spawnPhase15() {
        if (CurrentState.isCurrent(46)) {
            this.level.initConversation(new int[][] { { 100, 370, 190,6 } });
            this.level.conversation.setActive(0, false);
		}else if (CurrentState.isCurrent(84)) {
        this.level.initConversation(new int[][] { { 35, 376, 532,1 } });
        }
            int[] nextTID = new int[] { 46,84,82 };
            int[][] positions = new int[][] { {320, 186},{366, 519},{96, 35} };
            this.level.initCutscene(positions, nextTID, "/other/tan");
    }
    /**
     * Each text index serves its own state: 2 pairs with 46 and 3 with 84. 82 gets no check here;
     * spawnPhase16 opens the dialog in 82.
     */
    private void checkPhase15() {
            switch (this.level.getTextIndex("shijian")) {
                case 2:
                    if (CurrentState.isCurrent(46)) {
                        this.level.openDialog(false);
                        }
                    break;
                case 3:
                    if (CurrentState.isCurrent(84)) {
                        this.level.openDialog(false);
                    }
                    break;
}}
    /**
     * Stage 8 builds a conversation only for 38 but opens the dialog during spawn in 38, 60 or 66.
     * All three are cutscene ids registered by stage 7.
     */
    private void spawnPhase8() {
	    if (CurrentState.isCurrent(38)) {
            this.level.initConversation(new int[][] {{ 101, 160, 120,6 } });
        }
		if (CurrentState.isCurrent(38)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(60)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(66)) {
            this.level.openDialog(true);
}					}
    /**
     * Stage 14 handles the most states. In 48, 50 and 54 it builds four rows with -1 coordinates
     * and passes placement numbers through setConversationFlags. The other states give coordinates
     * directly in the rows.
     */
    private void spawnPhase14() {
        if (CurrentState.isCurrent(48)) {
            this.level.initConversation(new int[][] { { 9, -1, -1,4 } ,{ 102, -1, -1,4 } ,{ 9, -1, -1,7 } ,{ 9, -1, -1,6 } });
            // Each flags row starts with a conversation row index from 0 to 3, followed by 8, 2, 4
            // and 4 values. The boolean arrays have half those counts, 4, 1, 2 and 2, and new
            // boolean[n] makes every entry false.
            this.level.setConversationFlags(new int[][] {{0,116,114,156,114,96,134,176,134 }, { 1,136,124 },{2,76,168,90,188},{3,196,168,182,188}}, new boolean[][] { new boolean[4], new boolean[1], new boolean[2], new boolean[2] });
		}else if (CurrentState.isCurrent(50)) {
			this.level.initConversation(new int[][] { { 9, -1, -1,4 } ,{ 102, -1, -1,4 } ,{ 9, -1, -1,7 } ,{ 9, -1, -1,6 } });
            // State 50 passes the same numbers as 48 but sets every boolean to true. State 54
            // reuses the all-false arrays with different numbers.
            this.level.setConversationFlags(new int[][] {{0,116,114,156,114,96,134,176,134 }, { 1,136,124 },{2,76,168,90,188},{3,196,168,182,188}}, new boolean[][] { { true, true, true, true }, { true }, { true, true }, { true, true } });
            	} else if (CurrentState.isCurrent(52)) {
            // In state 52 both rows start inactive, and checkPhase14 opens the dialog at text
            // index 3 or 4.
            this.level.initConversation(new int[][] { { 9, 248, 520,7 } ,{ 103, 332, 528,6 } });
            this.level.conversation.setActive(0, false);
            this.level.conversation.setActive(1, false);
            	} else if (CurrentState.isCurrent(54)) {
            this.level.initConversation(new int[][] { { 9, -1, -1,4 } ,{ 102, -1, -1,4 } ,{ 9, -1, -1,7 } ,{ 9, -1, -1,6 } });
            this.level.setConversationFlags(new int[][] {{0,272,466,312,466,252,486,332,486 }, { 1,292,476 },{2,242,526,262,540},{3,362,526,342,540}}, new boolean[][] { new boolean[4], new boolean[1], new boolean[2], new boolean[2] });
        } 
            else if (CurrentState.isCurrent(88)) {
                this.level.initConversation(new int[][] { { 12, 352, 136,5 } ,{ 13, 312, 136,5 } ,{ 35, 334, 102,0 } });
        } else if (CurrentState.isCurrent(90)) {
            this.level.initConversation(new int[][] { { 12, 352, 136,4 } ,{ 13, 312, 136,4 } ,{ 102, 352, 120,4 } ,{ 103, 312, 120,4 } ,{ 35, 334, 102,0 } });
            this.level.conversation.setActive(0, false);
            this.level.conversation.setActive(1, false);
            this.level.conversation.setActive(2, false);
            this.level.conversation.setActive(3, false);
        } else if (CurrentState.isCurrent(92)) {
			this.level.initConversation(new int[][] {{100, 332, 192,5}});
            this.level.conversation.setActive(0, false);
        }
        // The dialog opens during spawn in seven states: 50, 54, 86, 90, 80, 92 and 44. The three
        // cutscene ids, 48, 52 and 88, open through checkPhase14 instead.
        if (CurrentState.isCurrent(50)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(54)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(86)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(90)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(80)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(92)) {
			this.level.openDialog(true);
		}  else if (CurrentState.isCurrent(44)) {
			this.level.openDialog(true);
    }
        int[] nextTID = new int[] { 48,88,52 };
        int[][] positions = new int[][] { {102, 226},{325, 115},{210, 488} };
        this.level.initCutscene(positions, nextTID, "/other/tan");
}
    /**
     * Text index 2 serves 48, indices 3 and 4 both serve 52, and index 5 serves 88, the three ids
     * registered by spawnPhase14.
     */
    private void checkPhase14() {
            switch (this.level.getTextIndex("shijian")) {
                case 2:
                    if (CurrentState.isCurrent(48)) {
                        this.level.openDialog(false);
                        }
                    break;
                case 3:case 4:
                    if (CurrentState.isCurrent(52)) {
                        this.level.openDialog(false);
    }
                break;
            case 5:
                    if (CurrentState.isCurrent(88)) {
                        this.level.openDialog(false);
                        }
                    break;
}}
    /**
     * Stage 7 builds a hidden one-row conversation in state 36 and opens the dialog during spawn
     * for 40, 68, 36 or 371. The tests run in order, so at most one branch opens it.
     */
    private void spawnPhase7() {
        if (CurrentState.isCurrent(36)) {
            this.level.initConversation(new int[][] {{ 7, 250, 524 ,5 }} );
            this.level.conversation.sprites[0].visible=false;
        }
        if (CurrentState.isCurrent(40)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(68)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(36)) {
            this.level.openDialog(true);
}else if (CurrentState.isCurrent(371)) {
            this.level.openDialog(true);
}
        // All three ids, 60, 66 and 38, share the point (238, 70).
        int[] nextTID = new int[] { 60,66,38 };
        int[][] positions = new int[][] {{238, 70},{238, 70},{238, 70}};
        this.level.initCutscene(positions, nextTID, "/other/tan");
}
    /**
     * Stage 6 builds two rows for 26 or one row for 28 and opens the dialog during spawn in 26, 28
     * or 42. 42 is a cutscene id of stage 5; stage 6 registers no cutscene of its own.
     */
    private void spawnPhase6() {
        if (CurrentState.isCurrent(26)) {
			this.level.initConversation(new int[][] {{7, 164, 232,5}, {101, 120, 368,5}});
            this.level.conversation.setActive(0, false);
		} else if (CurrentState.isCurrent(28)) {
			this.level.initConversation(new int[][] {{7, 164, 228,5}});
        }
        if (CurrentState.isCurrent(26)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(28)) {
			this.level.openDialog(true);
		} else if (CurrentState.isCurrent(42)) {
			this.level.openDialog(true);
		}

    }
    /**
     * Stage 1 builds five rows with an immediate dialog in state 0. State 2 gets three inactive
     * rows and waits for checkPhase1. State 4 gets four rows, the last one inactive, plus an
     * immediate dialog.
     */
    private void spawnPhase1() {
        if (CurrentState.isCurrent(0)) {
            this.level.initConversation(new int[][] { { 2, 106, 452,7 } ,{ 3, 146, 452,6 } ,{ 4, 126, 482,5 } ,{ 4, 96, 502,5 } ,{ 4, 156, 502,5 } });
		} else if (CurrentState.isCurrent(2)) {
			this.level.initConversation(new int[][] { { 1, 156, 130,4 } ,{ 1, 96, 130,4 } ,{ 1, 126, 140,4 } });
			this.level.conversation.setActive(0, false);
			this.level.conversation.setActive(1, false);
			this.level.conversation.setActive(2, false);
		} else if (CurrentState.isCurrent(4)) {
			this.level.initConversation(new int[][] { { 1, 92, 138,8 } , {1, 149, 110, 9}, {1, 192, 140, 8}, {6, 142, 140, 0}});
			this.level.conversation.setActive(3, false);
        }
        if (CurrentState.isCurrent(0)) {
            this.level.openDialog(true);
} else if (CurrentState.isCurrent(4)) {
            this.level.openDialog(true);
}
        // Ids 1 and 2 share the point (110, 150); only 2 has a matching check below.
        int[] nextTID = new int[] { 1,2 };
        int[][] positions = new int[][] {{110, 150},{110, 150}};
        this.level.initCutscene(positions, nextTID, "/other/tan");
}
    /**
     * Opens the dialog at text index 1 in state 2.
     */
    private void checkPhase1() {
        switch (this.level.getTextIndex("shijian")) {
            case 1:
                if (CurrentState.isCurrent(2)) {
                    this.level.openDialog(false);
                }
                break;}
            }
    /**
     * Stage 2 opens the dialog during spawn in states 6 and 8, while 10 waits for checkPhase2 at
     * text index 2. State 6 uses -1 coordinates with flags, like stage 14.
     */
    private void spawnPhase2() {
            if (CurrentState.isCurrent(6)) {
                this.level.initConversation(new int[][] { { 7,-1,-1,5 } ,{ 7, -1, -1,5 } });
            // Row 0 is followed by 2 values and gets one boolean; row 1 is followed by 4 values
            // and gets two. All booleans start true.
            this.level.setConversationFlags(new int[][] {{0,130,818 }, { 1,110,830,150,830 }}, new boolean[][] { { true }, { true, true } });

                }else if (CurrentState.isCurrent(10)) {
                this.level.initConversation(new int[][] { { 1, 126, 136,4 } ,{ 1, 168, 136,4 } ,{ 1, 96, 150,4 } ,{ 11, 147, 150,4 } ,{ 1, 198, 150,4 } ,{ 2, 129, 214,5 } ,{ 3, 165, 214,5 } ,{ 4, 107, 236,5 } ,{ 4, 147, 236,5 } ,{ 4, 187, 236,5 } });
                }else if (CurrentState.isCurrent(8)) {
                this.level.initConversation(new int[][] { { 7, 130, 794,8 } ,{ 7, 90, 816,9 } ,{ 7, 160, 810,9 } });
                }
                    if (CurrentState.isCurrent(8)) {
                        this.level.openDialog(true);
            } else if (CurrentState.isCurrent(6)) {
                this.level.openDialog(true);
            }
                int[] nextTID = new int[] { 10 };
                int[][] positions = new int[][] {{91, 400}};
                this.level.initCutscene(positions, nextTID, "/other/tan");
    }
    
    private void checkPhase2() {
            switch (this.level.getTextIndex("shijian")) {

                
                case 2:
                    if (CurrentState.isCurrent(10)) {
                        this.level.openDialog(false);
            }
            break;}
        }
    /**
     * Stage 3 builds seven rows in state 12, which waits for text index 2. State 14 also builds
     * seven rows and opens the dialog at once. States -499 and -497 build the same single row, and
     * only -497 opens the dialog at once.
     */
    private void spawnPhase3() {
                if (CurrentState.isCurrent(12)){
                    this.level.initConversation(new int[][] { { 2, 319, 186,5 } ,{ 3, 351, 186,5 } ,{ 4, 297, 206,5 } ,{ 4, 373, 206,5 } ,{ 4,335, 206,5 } ,{ 101,335, 156,7}  ,{ 100,335, 156,4}});
                // Row 5, the sixth row, is off in state 12; in state 14 rows 5 and 6 are off.
                this.level.conversation.setActive(5, false);
                }else if (CurrentState.isCurrent(14)) {
                    this.level.initConversation(new int[][] { { 4, 297, 186,8 } ,{ 4, 385, 221,8 } ,{ 2,372, 181,8 } ,{ 3,333, 196,8 } ,{ 4, 329, 241, 8 }  ,{ 101,335, 156,7 },{ 103, 370, 241, 5 }});
                    this.level.conversation.setActive(6, false);
                    this.level.conversation.setActive(5, false);
                    }else if (CurrentState.isCurrent(-499)) {
                    this.level.initConversation(new int[][] {{7,115, 148,7}});
                    }else if (CurrentState.isCurrent(-497)) {
                    this.level.initConversation(new int[][] {{7,115, 148,7}});
                    }
                        if (CurrentState.isCurrent(14)) {
                            this.level.openDialog(true);
                } else if (CurrentState.isCurrent(-497)) {
                    this.level.openDialog(true);
                }
                    // Id 12 at (386, 247) and id -499 at (140, 110) are the two states that
                    // checkPhase3 reacts to.
                    int[] nextTID = new int[] { 12,-499 };
                    int[][] positions = new int[][] {{386, 247},{140,110}};
                    this.level.initCutscene(positions, nextTID, "/other/tan");
        }
        
/**
 * Index 2 pairs with 12 and index 3 with -499; any other index or state does nothing.
 */
private void checkPhase3() {
                switch (this.level.getTextIndex("shijian")) {

                    
                    case 2:
                        if (CurrentState.isCurrent(12)) {
                            this.level.openDialog(false);
                            }
                        break;
                    case 3:
                        if (CurrentState.isCurrent(-499)) {
                          this.level.openDialog(false);
                        }
                break;
    }}
    /**
     * Stage 4 has seven conversation states and five cutscene ids, the longest trigger list in
     * this class. The dialog opens during spawn for 24, 30, 56, 146, 16 and 34, while 32 and 96
     * open through checkPhase4.
     */
    private void spawnPhase4() {
                    if (CurrentState.isCurrent(16)){
                        this.level.initConversation(new int[][] { { 9, 209, 450,4 } ,{ 9, 255, 450, 4 } ,{ 102,232, 461,4} ,{ 9, 189,461,4 } ,{9,275,461,4 }});
                        // Switches off rows 0 to 4, all five rows built above, so state 16 opens
                        // its dialog with every row inactive.
                        for (int i =0;i<5;i++) {
                            this.level.conversation.setActive(i, false);
                        }
                    }else if (CurrentState.isCurrent(30)) {
                        this.level.initConversation(new int[][] { { 7, 168, 504,7 } });
                        this.level.conversation.setActive(0, false);
                    } else if (CurrentState.isCurrent(56)) {
                        this.level.initConversation(new int[][] { { 18, 195, 520,8 } ,{ 18, 155, 520,7 } ,{ 18, 175, 500 ,7} ,{25, 225, 510,6} ,{3,245, 530,6}  });
                    } else if (CurrentState.isCurrent(146)) {
                        this.level.initConversation(new int[][] { { 101, 202, 492,6 } });
                    } else if (CurrentState.isCurrent(32)) {
                        this.level.initConversation(new int[][] { { 7, 250, 179,4 } ,{ 7, 230, 184,4 } ,{ 7, 270, 184,4 } });
                        this.level.conversation.setActive(1, false);
                        this.level.conversation.setActive(2, false);
                    }else if (CurrentState.isCurrent(34)) {
                        this.level.initConversation(new int[][] { { 7, 250, 164,4 } ,{ 7, 230, 184, 4 } ,{ 7, 270, 184,4 } });
                    }else if (CurrentState.isCurrent(96)) {
                        this.level.initConversation(new int[][] {{102, 232, 490,6}});
                    }
                        if (CurrentState.isCurrent(24)) {
                            this.level.openDialog(true);
                } else if (CurrentState.isCurrent(30)) {
                    this.level.openDialog(true);
                } else if (CurrentState.isCurrent(56)) {
                    this.level.openDialog(true);
                } else if (CurrentState.isCurrent(146)) {
                    this.level.openDialog(true);
                }else if (CurrentState.isCurrent(16)) {
                    this.level.openDialog(true);
                }else if (CurrentState.isCurrent(34)) {
                    this.level.openDialog(true);
                }
                    // Five ids and five points in the same order. -200 is also stage 9's cutscene
                    // id, and 60 is one of stage 7's.
                    int[] nextTID = new int[] { 32, 96, 26, 60, -200 };
                    int[][] positions = new int[][] { { 238, 168 }, { 190, 445 }, { 63, 363 }, { 238, 125 }, { 400, 412 }, };
                    this.level.initCutscene(positions, nextTID, "/other/tan");
                }
                /**
                 * Text index 4 pairs with 32 and index 5 with 96.
                 */
                private void checkPhase4() {
                        switch (this.level.getTextIndex("shijian")) {
                            case 4:
                                if (CurrentState.isCurrent(32)) {
                                    this.level.openDialog(false);
                    }
                            break;
                        case 5:
                        if (CurrentState.isCurrent(96)) {
                            this.level.openDialog(false);
            }
                    break;
        }}
    

/**
 * Stage 10 builds two inactive rows only in state 22 and opens the dialog during spawn for 18, 22
 * or 126. Its single cutscene id, 20 at (326, 270), opens through checkPhase10.
 */
private void spawnPhase10() {
    if (CurrentState.isCurrent(22)) {
        this.level.initConversation(new int[][] { { 12, 266, 265,7 } ,{ 13, 346, 265,6 } } );
        this.level.conversation.setActive(0, false);
        this.level.conversation.setActive(1, false);
    }
    if (CurrentState.isCurrent(18)) {
    this.level.openDialog(true);
    }else if (CurrentState.isCurrent(22)) {
        this.level.openDialog(true);
    }else if (CurrentState.isCurrent(126)) {
        this.level.openDialog(true);
    }
    int[] nextTID = new int[] { 20 };
    int[][] positions = new int[][] {{326, 270}};
    this.level.initCutscene(positions, nextTID, "/other/tan");
}
    
/**
 * Opens the dialog at text index 3 in state 20.
 */
private void checkPhase10() {
    switch (this.level.getTextIndex("shijian")) {
    case 3:
        if (CurrentState.isCurrent(20)) {
        this.level.openDialog(false);
    }
        break;}
    }

    
}
