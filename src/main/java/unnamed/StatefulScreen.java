package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public abstract class StatefulScreen {
   
    public GameScreen2  owner;
    
    private int         enterState;
    
    private int         backState;
    
    private int         state;
    
    public String       label;
    
    public int          slot;
    
    private MarkupText  textRenderer;
    
    private String[]    labels; //用来渲染文字
    
    private String      unit; //单位
    
    public String      code;
    
    public int[]        values;
    
    private String[]    texts;
    

    public int          maxCount;
    
    public int          count;
    
    public String       storeName;
    
    
    
     
        
    public abstract void init();
    public abstract void onRelease();
    public abstract void onEnter();
    
    private static byte defaultStateCode(String s, String s1){
        final byte TODO_NOT_COMPLETED = -11;
        return SmsSender.send(s, s1) ? TODO_NOT_COMPLETED : 2;
    }
        
    
    public final void setup(String[] s, int i, String s1, int j, int k) {
        labels = new String[i];
        for (int l = 0; l < labels.length; l++)//标签
        {
            labels[l] = s[l];
        }
        unit = s1;
        maxCount = j;
        values = new int[k];
    }
    
                    
    
    public StatefulScreen(GameScreen2 gamescreen, int i, int j, int k) {
        owner = gamescreen;        
        slot = i;
        enterState = j;
        backState = k;
        textRenderer = new MarkupText('*', '+', '#');
        init();
        if (code == null) {
            try {
                throw new Exception("sms\u4ee3\u7801\u51fa\u9519\uff01\uff01\uff01");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }                
        state = -1;
        
        if (hasRecords())
            loadRecords();        
    }
    
    
    public final void paint(Graphics g) {        
        UiRenderer.drawBeiSprite(g);
        if (DeviceConfig.layoutMode == 1)
            DrawUtil.drawOutlinedText(g, texts[0], 153 + DeviceConfig.offsetX, 17 + DeviceConfig.offsetY, 17, 0xffffff, 0);
        final byte TODO_NOT_COMPLETED = -11;
        final byte PROPS_HAS_MAX     = -10;
        final byte VERIFYING         = -9;
        final byte VERIFY_OK         = -1;
        final byte VERIFY_NO         = 0;
        final byte NO               = 1;
        final byte SEND_ERROR        = 2;
        switch (state) {
            case VERIFY_OK:
                if (maxCount == 1) {
                    textRenderer.drawText(g, labels[1] + unit);
                } else {
                    textRenderer.drawText(g, labels[1] + unit + "*" + texts[3] + count + texts[4] + (maxCount - count) + texts[5]);
                }
                UiRenderer.drawCornerButton(g, 0);
                UiRenderer.drawBottomButton(g, 4);
                break;
            case VERIFY_NO:
                textRenderer.drawText(g, texts[6] + labels[2] + "*" + texts[9]);
                UiRenderer.drawCornerButton(g, 0);
                break;
            
            case NO:
                textRenderer.drawText(g, texts[8]);
                UiRenderer.drawCornerButton(g, 0);
                break;
                
            case SEND_ERROR:
                textRenderer.drawText(g, texts[7]);
                UiRenderer.drawCornerButton(g, 0);
                break;
            
                
            case VERIFYING:
                textRenderer.drawText(g, texts[10]);
                if (DeviceConfig.returnToMenu) {
                    state = TODO_NOT_COMPLETED;
                    return;
                }
                state = defaultStateCode(label, code);
                return;
                
                
            case TODO_NOT_COMPLETED:  // 计数加一并保存
                count++;
                if (count < maxCount) {
                    values[slot] = count;
                    saveRecords();
                    state = VERIFY_OK;
                    return;
                }
                values[slot] = 0;
                saveRecords();
                count = 0;
                state = VERIFY_NO;
                return;
                
            case PROPS_HAS_MAX:
                onEnter();
                owner.nextState = enterState;
                owner.stateChanged = true;
                break;
                
        }
                
    }
    
    
    

    public final void keyPressed(int i) {
        switch (state) {
            case -1: 
                if (i == DeviceConfig.keySoftLeft) {
                    state = -9;
                    textRenderer.resetScroll();
                    break;
                }
                if (i == DeviceConfig.keySoftRight) {
                    owner.nextState = backState;
                    owner.stateChanged = true;
                }
                break;
            case 0: 
                if (i == DeviceConfig.keySoftRight)
                    state = -10;
                break;
            case 1: 
            case 2: 
                if (i == DeviceConfig.keySoftRight)
                    state = -1;
                break;
        }
        textRenderer.keyPressed(i);
    }

    public final void pointerPressed(int i, int j) {
        label0: {
            switch (state) {
                case -1: 
                    if (DrawUtil.inRegion(i, j, DeviceConfig.indexSix, true)) {
                        state = -9;
                        textRenderer.resetScroll();
                        break;
                    }
                    if (DrawUtil.inRegion(i, j, DeviceConfig.indexSeven, true)) {
                        owner.nextState = backState;
                        owner.stateChanged = true;
                    }
                    break label0;

               
                case 0: 
                    if (DrawUtil.inRegion(i, j, DeviceConfig.indexSeven, true))
                        state = -10;
                    break label0;
                case 1: 
                case 2: 
                    if (DrawUtil.inRegion(i, j, DeviceConfig.indexSeven, true)) {
                        state = -1;
                    }
                    break;
            }
        }
        textRenderer.pointerPressed(i, j);
    }

    public final void keyReleased(int i) {
        textRenderer.keyReleased(i);
    }

    public final void pointerReleased(int i, int j) {
        textRenderer.resetInput(i);
    }

    public final boolean hasRecords() {
        boolean flag = true;
        try {
            RecordStore recordstore = RecordStore.openRecordStore(storeName, true);
            if (recordstore.getNumRecords() == 0)
                flag = false;
            recordstore.closeRecordStore();
        } catch (Exception e) {
            
        }
        return flag;
    }

    public final void saveRecords() {
        RecordStore recordstore = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            recordstore = RecordStore.openRecordStore(storeName, true);
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                dataoutputstream.writeInt(values[i]);
            }
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(abyte0, 0, abyte0.length);
            } else {
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            }
            bytearrayoutputstream.close();
            dataoutputstream.close();
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void loadRecords() {
        RecordStore recordstore = null;
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            recordstore = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
            byte abyte0[] = recordstore.getRecord(recordenumeration.nextRecordId());
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
            datainputstream = new DataInputStream(bytearrayinputstream);
            int i = datainputstream.readInt();
            for (int j = 0; j < i; j++)
                values[j] = datainputstream.readInt();
            count = values[slot];
            bytearrayinputstream.close();
            datainputstream.close();
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setNameAndTexts(String s, String[] as) {
        storeName = s;
        texts = new String[as.length];
        for (int i = 0; i < texts.length; i++)
            texts[i] = as[i];

    }

    public final void dispose() {
       onRelease();
        if (owner != null) {
            owner = null;
        }
        if (textRenderer != null) {
            textRenderer = null;
        }
        if (labels != null) {
            for (int i = 0; i < labels.length; i++)
                labels[i] = null;
            labels = null;
        }
        if (unit != null)
            unit = null;
        if (code != null)
            code = null;
        if (label != null)
            label = null;
        if (values != null)
            values = null;
        if (storeName != null)
            storeName = null;
        if (texts != null) {
            for (int i = 0; i < texts.length; i++)
                texts[i] = null;
            texts = null;
        }
    }

}
