/*
 * Draws a GameLogic board from one picture and turns taps into moves. onDraw cuts each piece's
 * home rectangle out of the bitmap and stretches it into the cell where that piece now sits.
 * onTouchEvent maps the lift point to a cell and reports down, up, move and win to the
 * OnGameListener. The view draws only once both the bitmap and the logic are set, and takes
 * touches only once the logic and the listener are set.
 */
package com.tornevan.MenMao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The board: each piece of the picture drawn in its current cell, scaled to the view, and the
 * whole picture once the game is over. A tap on a piece next to the gap slides it.
 */
public class JigsawView extends View
{
    public interface OnGameListener
    {
        void OnActionDown();

        void OnActionUp(boolean isMove);

        void OnGameOver(int moveSteps);

        void OnMove(int moveSteps);
    }

    private Bitmap bitmap;
    private GameLogic gameLogic;
    private OnGameListener onGameListener;

    public JigsawView(Context context)
    {
        super(context);
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void setGameLogic(GameLogic gameLogic)
    {
        this.gameLogic = gameLogic;
    }

    public GameLogic getGameLogic()
    {
        return gameLogic;
    }

    public void setOnGameListener(OnGameListener onGameListener)
    {
        this.onGameListener = onGameListener;
    }

    public void reDrawGame()
    {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null || gameLogic == null)
            return;
        // A solved board shows the whole picture stretched to the view, with no gap.
        if (gameLogic.isGameOver())
        {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            return;
        }
        int rows = gameLogic.getRows();
        int cols = gameLogic.getCols();
        // Pieces are sized from the bitmap and cells from the view, so the picture is scaled.
        // Integer division leaves up to cols - 1 pixels unused at the right and up to rows - 1
        // pixels at the bottom.
        int pieceWidth = bitmap.getWidth() / cols;
        int pieceHeight = bitmap.getHeight() / rows;
        int cellWidth = getWidth() / cols;
        int cellHeight = getHeight() / rows;
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                int piece = gameLogic.getPiece(row, col);
                if (piece == gameLogic.getGapPiece())
                    continue;
                // Piece p's home is row p / cols, column p % cols. On a 3 x 3 board, piece 5 is
                // cut from row 1, column 2 of the picture.
                int x = piece % cols * pieceWidth;
                int y = piece / cols * pieceHeight;
                canvas.drawBitmap(bitmap, new Rect(x, y, x + pieceWidth, y + pieceHeight),
                        new Rect(col * cellWidth, row * cellHeight, (col + 1) * cellWidth,
                                (row + 1) * cellHeight), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (gameLogic == null || onGameListener == null)
            return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            onGameListener.OnActionDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Maps the lift point back to a cell. In a 300 px wide view with 3 columns, x = 150
            // gives column 1. A lift at x = 300 gives column 3, which move rejects.
            boolean isMove = gameLogic.move((int) (event.getY() * gameLogic.getRows() / getHeight()),
                    (int) (event.getX() * gameLogic.getCols() / getWidth()));
            onGameListener.OnActionUp(isMove);
            // The view redraws and reports only on a real move. OnMove comes before OnGameOver,
            // and OnGameOver follows only the move that solves the board.
            if (isMove)
            {
                invalidate();
                onGameListener.OnMove(gameLogic.getMoveSteps());
                if (gameLogic.isGameOver())
                    onGameListener.OnGameOver(gameLogic.getMoveSteps());
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the ACTION_UP that follows it.
        // Without the logic or the listener, no event is consumed.
        return true;
    }
}
