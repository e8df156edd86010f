/*
 * Adds nothing to BattleUnit; the constructor passes every argument straight through.
 */
package unnamed;

public final class MapNode extends BattleUnit {
   public MapNode(FightScreen screen, int slot, int x, int y) {
      super(screen, slot, x, y);
   }
}
