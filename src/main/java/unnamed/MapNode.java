package unnamed;

public final class MapNode extends BattleUnit {
   public MapNode(FightScreen screen, int x, int y, int type) {
      super(screen, x, y, type);
   }
}
