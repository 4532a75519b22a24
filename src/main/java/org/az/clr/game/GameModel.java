/*
 * Models a grid game of NX columns by NY rows of boxes, where each box carries a palette index and
 * a slightly jittered color. Every box has a current cell (x, y) and a target cell (newX, newY):
 * moveBox, recalculateNextPositions and addBoxes set targets, and move() copies a target into the
 * current cell. markForDeletion flags groups of equal palette indexes, removeBoxes drops the
 * flagged boxes and refills empty cells with boxes that start above the grid at negative y, and
 * recalculateNextPositions lets boxes fall toward larger y. Every cell lookup is a linear scan of
 * the boxes list.
 */
package org.az.clr.game;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import org.az.clr.Palette;

public class GameModel {


    private static Random rnd = new Random();
    /**
     * The constructor overwrites both defaults.
     */
    int NX = 6;

    int NY = 6;

    Palette pal;

    private final List<Box> boxes = new ArrayList<>();

    public GameModel(Palette pal, int nx, int ny) {
        this.pal = pal;
        NX = nx;
        NY = ny;
        addBoxes(pal);
    }

    /**
     * Adds each channel, subtracts 20 and clamps the result, keeping c1's alpha. For example, reds
     * 100 and 150 give 230, while 200 and 100 give 280, which clamps to 255.
     */
    public static int add(int c1, int c2) {
        int r = Color.red(c1) + Color.red(c2) - 20;
        int g = Color.green(c1) + Color.green(c2) - 20;
        int b = Color.blue(c1) + Color.blue(c2) - 20;
        return Color.argb(Color.alpha(c1), putInRange(r), putInRange(g), putInRange(b));
    }

    /**
     * Fills each cell that has no box at its current position. The new box starts in column x at a
     * row from -1 to -NY/2 (for NY=6, -1 to -3) and targets (x, y). NY must be at least 2 and the
     * palette non-empty, or nextInt throws.
     */
    private void addBoxes(Palette pal) {

        for (int x = 0; x < NX; x++) {
            for (int y = 0; y < NY; y++) {
                Box eb = getTopBoxAt(x, y);
                if (eb == null) {
                    Box b = new Box();
                    b.setPos(x, -1 - rnd.nextInt(NY / 2));
                    b.setNextPos(x, y);
                    int colorIndex = rnd.nextInt(pal.getColors().size());

                    b.palIndex = colorIndex;
                    // A delta of 11 shifts each channel by -5 to +5. Matching uses palIndex, never
                    // this jittered color.
                    b.setColor(randomizeColor(pal.getColors().get(colorIndex), 11));

                    boxes.add(b);
                }
            }
        }
    }

    /**
     * Resets each box to its exact palette color, dropping the jitter. Each palIndex must still be
     * a valid index into the palette.
     */
    public void updateColors() {
        for (Box b : boxes) {
            b.setColor(pal.getColors().get(b.palIndex));
        }
    }


    /**
     * A target cell outside the grid, an empty target cell, or the dragged box's own cell leaves
     * the grid unchanged. The other box takes the dragged box's position before draggingBox.move()
     * changes it, so the two boxes swap.
     */
    public void moveBox(Box draggingBox, int nextX, int nextY) {
        if (nextX < 0 || nextY < 0 || nextX >= NX || nextY >= NY) {
            return;
        }
        Box topBoxAt = getTopBoxAt(nextX, nextY);
        if (topBoxAt != null && topBoxAt != draggingBox) {
            topBoxAt.setNextPos(draggingBox.getX(), draggingBox.getY());
            draggingBox.setNextPos(nextX, nextY);

            //todo: mayby use animators instead?
            draggingBox.move();
            topBoxAt.move();
        }
    }

    public int removeBoxes() {
        // Flagged boxes are collected first, because removing them while iterating the list would
        // throw ConcurrentModificationException.
        List<Box> toremove = new ArrayList<>();
        for (Box b : boxes) {
            if (b.deletedH || b.deletedV) {
                toremove.add(b);
            }
        }
        for (Box b : toremove) {
            boxes.remove(b);
        }
        addBoxes(pal);
        return toremove.size();
    }

    public void moveAll() {
        for (Box b : boxes) {
            b.move();
        }
    }

    /**
     * Lets every box fall down into the free cells below it.
     */
    public void recalculateNextPositions() {

        // Each pass lowers every box that can fall by one row and repeats until a pass moves none.
        // For example, with NY=6 and a lone box at y=3, passes take newY to 4 and then 5, and a
        // third pass ends the loop.
        boolean toBeContinued = true;

        // Targets restart from the current cells, so earlier targets do not count.
        for (Box b : boxes) b.setNextPos(b.getX(), b.getY());

        while (toBeContinued) {

            toBeContinued = false;

            for (Box b : boxes) {

                if (mayFallDown(b)) {

                    b.setNewY(b.getNewY() + 1);
                    toBeContinued = true;
                }
            }
        }
    }

    /**
     * Looks up occupancy by target cells, so a box can follow one that already dropped in the same
     * pass. Row NY-1 is the floor.
     */
    private boolean mayFallDown(Box b) {
        Box down = getNewBoxAt(b.getNewX(), b.getNewY() + 1);
        return down == null && b.getNewY() < NY - 1;
    }

    /**
     * Flood fill from bb over boxes that are orthogonal neighbours with an equal palIndex, setting
     * both flags on each. A box that is already flagged is skipped, so it is expanded at most
     * once. It always returns true.
     */
    public synchronized boolean markForDeletion(Box bb) {

        Stack<Box> st = new Stack<>();

        st.push(bb);

        while (!st.isEmpty()) {

            Box b = st.pop();

            if (b.deletedH || b.deletedV) continue;

            b.deletedH = true;
            b.deletedV = true;

            Box bv1 = getTopBoxAt(b.getX(), b.getY() + 1);
            if (bv1 != null && bv1.palIndex == b.palIndex) st.push(bv1);

            Box bv2 = getTopBoxAt(b.getX(), b.getY() - 1);
            if (bv2 != null && bv2.palIndex == b.palIndex) st.push(bv2);

            Box b1 = getTopBoxAt(b.getX() + 1, b.getY());
            if (b1 != null && b1.palIndex == b.palIndex) st.push(b1);

            Box b2 = getTopBoxAt(b.getX() - 1, b.getY());
            if (b2 != null && b2.palIndex == b.palIndex) st.push(b2);
        }

        return true;
    }

    /**
     * The first pass flags any run of three equal indexes that starts at a box and goes right or
     * down. The second phase runs NX times, and each time every flagged box flags its equal
     * neighbours, so an L-shape built on a run is also caught. Flags are never cleared here, so
     * boxes flagged by earlier calls also act as seeds.
     */
    public Set<Box> markForDeletion() {

        Set<Box> ret = new HashSet<>();

        for (Box b : boxes) {

            Box b1 = getTopBoxAt(b.getX() + 1, b.getY());
            Box b2 = getTopBoxAt(b.getX() + 2, b.getY());

            Box bv1 = getTopBoxAt(b.getX(), b.getY() + 1);
            Box bv2 = getTopBoxAt(b.getX(), b.getY() + 2);

            if (b1 != null && b2 != null && b1.palIndex == b.palIndex && b2.palIndex == b.palIndex) {
                //delete;
                ret.add(b);
                ret.add(b1);
                ret.add(b2);
                b.deletedH = true;
                b1.deletedH = true;
                b2.deletedH = true;
            }
            if (bv1 != null && bv2 != null && bv1.palIndex == b.palIndex && bv2.palIndex == b.palIndex) {
                //delete;
                ret.add(b);
                ret.add(bv1);
                ret.add(bv2);
                b.deletedV = true;
                bv1.deletedV = true;
                bv2.deletedV = true;
            }
        }

        for (int f = 0; f < NX; f++) {
            for (Box b : boxes) {

                if (!b.deletedH && !b.deletedV) continue;

                Box b1 = getTopBoxAt(b.getX() + 1, b.getY());
                if (b1 != null && b1.palIndex == b.palIndex) {
                    //delete with the row;
                    ret.add(b1);
                    b1.deletedH = true;
                }

                Box bv1 = getTopBoxAt(b.getX(), b.getY() + 1);
                if (bv1 != null && bv1.palIndex == b.palIndex) {
                    //delete with the row;
                    ret.add(bv1);
                    bv1.deletedV = true;
                }

                Box b2 = getTopBoxAt(b.getX() - 1, b.getY());
                if (b2 != null && b2.palIndex == b.palIndex) {
                    //delete with the row;
                    ret.add(b2);
                    b2.deletedH = true;
                }

                Box bv2 = getTopBoxAt(b.getX(), b.getY() - 1);
                if (bv2 != null && bv2.palIndex == b.palIndex) {
                    //delete with the row;
                    ret.add(bv2);
                    bv2.deletedV = true;
                }
            }
        }

        return ret;
    }

    /**
     * Randomize color;
     */
    public static int randomizeColor(int color, int delta) {

        // The shift is nextInt(delta) - delta/2, so delta 20 gives -10 to +9. delta must be
        // positive.
        int r = Color.red(color) + rnd.nextInt(delta) - delta / 2;
        int g = Color.green(color) + rnd.nextInt(delta) - delta / 2;
        int b = Color.blue(color) + rnd.nextInt(delta) - delta / 2;

        return Color.argb(Color.alpha(color), putInRange(r), putInRange(g), putInRange(b));
    }

    private static int putInRange(int c) {
        c = c < 0 ? 0 : c;
        c = c > 255 ? 255 : c;
        return c;
    }

    /**
     * Returns the live list, so any change a caller makes to it changes the model.
     */
    public List<Box> getBoxes() {
        return boxes;
    }

    /**
     * Matches the current cell and returns the first box there, or null if there is none.
     */
    public synchronized Box getTopBoxAt(int xx, int yy) {
        for (Box b : getBoxes()) {
            if (b.getX() == xx && b.getY() == yy) return b;
        }
        return null;
    }

    /**
     * Same as getTopBoxAt, but it matches target cells.
     */
    public Box getNewBoxAt(int xx, int yy) {
        for (Box b : getBoxes()) {
            if (b.getNewX() == xx && b.getNewY() == yy) return b;
        }
        return null;
    }


    public static class Box {

        /**
         * A jitter around black: channels range from 0 to 9 after clamping. addBoxes overwrites
         * this color.
         */
        private int color = randomizeColor(0, 20);

        int getColor() {
            return color;
        }

        void setColor(int color) {
            this.color = color;
        }

        int palIndex;

        /**
         * The deletedH and deletedV flags are only ever set, never reset. removeBoxes drops a box
         * if either flag is set.
         */
        public boolean deletedH;

        public boolean deletedV;

        private int newX;

        private int newY;

        private int x;

        private int y;

        /**
         * Commits the target cell as the current cell.
         */
        public void move() {
            setX(getNewX());
            setY(getNewY());
        }

        public void setNextPos(int newX, int newY) {
            setNewX(newX);
            setNewY(newY);
        }

        public int getX() {
            return x;
        }

        @Deprecated
        public void setX(int x) {
            this.x = x;
        }

        public void setPos(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getY() {
            return y;
        }

        @Deprecated
        public void setY(int y) {
            this.y = y;
        }

        public int getNewX() {
            return newX;
        }

        @Deprecated
        public void setNewX(int newX) {
            this.newX = newX;
        }

        public int getNewY() {
            return newY;
        }

        @Deprecated
        public void setNewY(int newY) {
            this.newY = newY;
        }
    }
}
