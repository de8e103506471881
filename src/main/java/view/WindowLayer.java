/*
 * Holds the screen-space overlay of the board: a background grid, a top option-menu strip for one
 * node, and shading for swipes started at the left or right screen edge. Tablero calls
 * guessDragging and collide on touch-down, opens and closes the menu with setUpOptionMenu and
 * setDownOptionMenu, and clears leftDrag and rightDrag itself on release. The node shown in the
 * menu is marked through its selected flag, which collide and setDownOptionMenu clear when they
 * drop that node.
 */
package view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import co.edu.icesi.tv.game.ImageDictionary;

import com.bribetix.automata.R;

import view.interfaces.EventDispatcher;
import view.model.VNode;

public class WindowLayer {

    /**
     * Spacing of grid lines, and the width of the edge strips that start a swipe.
     */
    public static final int GRID = 40;

    //Utils
    private EventDispatcher eventDispatcher;
    private ImageDictionary resources;

    //Adjustments
    private int width;
    private int height;
    private int gridColor;

    //Click Actions
    public boolean rightDrag, leftDrag;
    private boolean optionsMenu;
    private VNode editNode;

    private final Rect optionsMenuRegion, reflexiveButton, editNodeButton, removeButton;


    public WindowLayer(int width, int height, EventDispatcher eventDispatcher, ImageDictionary resources) {
        this.width = width;
        this.height = height;
        this.eventDispatcher = eventDispatcher;
        this.resources = resources;
        this.gridColor = resources.getResources().getColor(R.color.grid_color);

        // The strip is a quarter of the width tall; buttons take the first three quarter-columns,
        // inset 10 at top-left and ending 20 short. Example width 800: strip 800 by 200, reflexive
        // (10,10)-(180,180), edit (210,10)-(380,180).
        int r = width/4;
        this.optionsMenuRegion = new Rect(0,0,width,r);
        this.reflexiveButton = new Rect(0+10,0+10,r-20,r-20);
        this.editNodeButton = new Rect((r)+10,0+10,r*2-20,r-20);
        this.removeButton = new Rect((r*2)+10,0+10,r*3-20,r-20);

    }

    /**
     * A screen x under 40 starts a left swipe; a right swipe needs x over width-40 and no left
     * swipe already set. Returns whether a swipe is active.
     */
    public boolean guessDragging(int x){
        if (x < GRID) {
            this.leftDrag = true;
            return true;
        } else if (!leftDrag && x > width - GRID) {
            this.rightDrag = true;
            return true;
        } else {
            return false;
        }
    }

    public boolean isOptionMenuOpen(){
        return this.optionsMenu;
    }

    /**
     * Moves the highlight from the previous menu node to the new one.
     */
    public void setUpOptionMenu(VNode editNode){
        if(this.editNode != null){
            this.editNode.selected = false;
        }
        if(editNode!= null){
            editNode.selected = true;
        }
        this.optionsMenu = true;
        this.editNode = editNode;
    }

    public void setDownOptionMenu(){
        this.optionsMenu = false;
        if(editNode != null){
            editNode.selected = false;
            editNode = null;
        }
    }

    /**
     * Takes a screen point and returns true when it lands in the open menu strip, dispatching
     * REFLEXIVE_RELATION or EDIT_NODE for a button hit; a touch outside the strip, or any touch
     * while closed, drops the menu node.
     */
    public boolean collide(int x, int y){
        if(!this.optionsMenu ){
            if(editNode != null){
                editNode.selected = false;
                editNode = null;
            }
            return false;
        }

        if(reflexiveButton.contains(x,y)){

            eventDispatcher.dispatchEvent(new Object[]{editNode},InterfazControl.REFLEXIVE_RELATION);
            this.optionsMenu = false;

        }else if(editNodeButton.contains(x,y)){

            eventDispatcher.dispatchEvent(new Object[]{editNode},InterfazControl.EDIT_NODE);
            this.optionsMenu = false;

        }

        this.optionsMenu = optionsMenuRegion.contains(x,y);

        if(!optionsMenu && editNode != null){
            editNode.selected = false;
            editNode = null;
        }

        return optionsMenu;
    }

    public void drawUpperLayer(Canvas canvas, Paint paint, int xAbsolute){

        paint.setStyle(Paint.Style.FILL);
        // One translucent black is shared by the menu strip and the swipe shading.
        paint.setColor(0xaa000000);


        if(this.optionsMenu) {
            canvas.drawRect(optionsMenuRegion,paint);
            canvas.drawBitmap(resources.getImage(2),null,reflexiveButton,null);
            canvas.drawBitmap(resources.getImage(0),null,editNodeButton,null);
        }

        // The shading runs from the touched edge to the finger's x.
        if (xAbsolute != 0) {
            if (leftDrag) {
                canvas.drawRect(0, 0, xAbsolute, height, paint);
            } else if (rightDrag) {
                canvas.drawRect(xAbsolute, 0, width, height, paint);
            }
        }

    }

    public void drawLowerLayer(Canvas canvas, Paint paint, int xWindow, int yWindow){

        paint.setColor(gridColor);

        // Lines start at minus the offset so the grid scrolls with the view: xWindow 130 gives
        // offset 10 and vertical lines at -10, 30, 70 and so on.
        int offset = xWindow%GRID;
        for(int i = -offset; i < width; i += GRID){
            canvas.drawLine(i,0,i,height,paint);
        }

        offset = yWindow%GRID;
        for(int i = -offset; i < height; i += GRID){
            canvas.drawLine(0,i,width,i,paint);
        }

    }

}
