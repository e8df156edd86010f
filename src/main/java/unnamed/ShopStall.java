/*
 * Fills a ShopPanel2 from the shop type t. t selects an item-id row from itemsSell and, through
 * the switch, one of five titles, and both are passed to setData. t must be in 0 to 9, because
 * itemsSell has ten rows and any other index throws.
 */
package unnamed;

public final class ShopStall extends ShopPanel2 { // the trade data: what each shop sells
    public ShopStall(GameScreen2 game, int t) {
        super(game);
        // Row t lists the item ids that shop type t offers. Rows 1 and 8 are the same, and row 9
        // is row 3 followed by row 4.
        int itemsSell[][] = {
            {10, 11, 12, 13, 14, 15},
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {22, 29, 41, 47, 53, 59, 65},
            {17, 24, 30, 36, 42, 48, 54, 60},
            {18, 25, 31, 37, 43, 49, 55, 61},
            {19, 26, 32, 38, 44, 50, 56, 62},
            {20, 27, 33, 39, 45, 51, 57, 63},
            {21, 28, 34, 40, 46, 52, 58, 64},
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {17, 24, 30, 36, 42, 48, 54, 60, 18, 25, 31, 37, 43, 49, 55, 61}
        };
        // The five titles, chosen by tmpPoint.
        String n[] = {
            "<\u5546\u5e97>",
            "<\u836f\u54c1\u5546>",
            "<\u88c5\u5907\u5546>",
            "<\u968f\u8eab\u5546\u5e97>",
            "<\u795e\u5668\u5546>"
        };
        int tmpPoint = 0;
        // Types 3 to 8 use title 3, type 9 uses title 2, and types 0 and 1 use their own titles.
        // Type 2 uses title 4 when game.awaiting is set and title 3 otherwise.
        switch (t) {
            case 0:
                tmpPoint = 0;
                break;
            case 1:
               tmpPoint = 1;
                break;
            case 2:
                if (game.awaiting) {
                    tmpPoint = 4;
                }else {
                    tmpPoint = 3;
                }
                break;
            case 3:
                tmpPoint = 3;
                break;
            case 4:
                tmpPoint = 3;
                break;
            case 5:
                tmpPoint = 3;
                break;
            case 6:
                tmpPoint = 3;
                break;
            case 7:
                tmpPoint = 3;
                break;
            case 8:
                tmpPoint = 3;
                break;
            case 9:
                tmpPoint = 2;
                break;
        }
        setData(n[tmpPoint], itemsSell[t]);
    }
}
