// Stands in for BoomMenu's PiecePlaceEnum: the menu placements used here and how many entries each has.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {

    HAM_2(2),
    HAM_4(4),
    HAM_6(6),
    DOT_9_1(9);

    private final int mPieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        mPieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return mPieceNumber;
    }
}
