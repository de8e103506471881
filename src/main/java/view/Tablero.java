/*
 * Runs a touch-driven editor that draws a state machine's nodes and edges on a board larger than
 * the screen. Each frame, move takes the touch array from log[0], hands it to moveDesordenado and
 * then clamps the view offset; refresh slides the delete zone and render draws grid, delete zone,
 * edges, nodes and the WindowLayer overlay. Across frames the fields touching, selected, toJoin
 * and the start and biggest-move values carry one touch through its phases: touch-down picks a
 * node or edge, held frames drag the node or pan the view, and release fires delete, self-loop,
 * connect or world-change events through the EventDispatcher.
 */
package view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import co.edu.icesi.tv.game.Game;
import co.edu.icesi.tv.game.ImageDictionary;

import com.bribetix.automata.R;

import controller.Constants;

import model.Edge;
import model.FSM;
import model.Node;

import view.interfaces.EventDispatcher;
import view.model.Configuration;
import view.model.VEdge;
import view.model.VNode;

import static view.InterfazControl.CHANGE_LEFT_WORLD;
import static view.InterfazControl.CHANGE_RIGHT_WORLD;
import static view.InterfazControl.CONNECT_NODES;
import static view.InterfazControl.EDIT_EDGE;
import static view.InterfazControl.REFLEXIVE_RELATION;
import static view.InterfazControl.TOUCH_TIMER;
import static view.InterfazControl.TOUCH_UP_COUNTER;
import static view.InterfazControl.UPDATE_VIEW;
import static view.InterfazControl.X_MOVE;
import static view.InterfazControl.X_POS;
import static view.InterfazControl.Y_MOVE;
import static view.InterfazControl.Y_POS;

public class Tablero extends Game {

    //Configuration
    private static final int NODE_RADIUS = 40;
    /**
     * The view offset is clamped to 0..WORLD_SIZE, so the board reaches 500 pixels past the screen
     * to the right and below.
     */
    private static final int WORLD_SIZE = 500;

    //Utils
    private Configuration config;
    private ImageDictionary resources;
    private WindowLayer window;
    private EventDispatcher eventDispatcher;
    private DeleteZone deleteButton;
    private FSM automata;
    private Paint paint;

    //World Coordinates
    public int xWindow;
    public int yWindow;

    //Nodos
    private char nombreNodoConsecutivo = 'A';
    /**
     * Board position of the selected node at touch-down, the start point for the self-loop
     * gesture.
     */
    private int lastXnode;
    private int lastYnode;
    /**
     * Largest positive displacement from that start during the current touch; reset to 0 on
     * touch-down and after a self-loop dispatch.
     */
    private int biggestXmove;
    private int biggestYmove;
    private VNode selected;
    private boolean touching;
    /**
     * Once set, the option menu cannot open for the rest of the touch; resetFlags clears it.
     */
    private boolean popUpBlocker;
    /**
     * Another node close enough to the dragged one to connect to, recomputed every held frame.
     */
    private VNode toJoin;
    private boolean onGestureTime;

    //Window
    private int xAbsolute;
    /**
     * View offset captured while not touching; panning adds the finger's displacement to it.
     */
    private int lastXwindow;
    private int lastYwindow;

    public Tablero(int width, int height, ImageDictionary resources,
                   EventDispatcher eventDispatcher, FSM automata, Configuration config) {
        super(width, height);
        this.config = config;
        this.resources = resources;
        this.eventDispatcher = eventDispatcher;
        this.automata = automata;

        // The delete zone's radius is half the width of image 1, and it rests one diameter above
        // the bottom edge, centred horizontally.
        int deleteRadius = resources.getImage(1).getWidth()/2;
        deleteButton = new DeleteZone(width/2,height-deleteRadius*2,deleteRadius,resources);

        paint = new Paint();
        paint.setTextSize(20);

        window = new WindowLayer(super.width,super.height,eventDispatcher,resources);
    }

    /**
     * Closing the option menu here also clears the highlight on any node the menu was showing.
     */
    public void changeAutomata(FSM newModel){
        this.automata = newModel;
        window.setDownOptionMenu();
    }

    public void moveToOrigin(){
        xWindow = 0;
        yWindow = 0;
    }

    @Override
    protected void refresh() {
        // With nothing selected the delete zone sits at the bottom edge; with a node selected it
        // rises 30 pixels per frame to its resting height. Example: height 800 and deleteRadius 45
        // give rest 710, reached as 800, 770, 740, 710.
        if(selected==null){
            deleteButton.y = super.height;
        }else{
            deleteButton.y = (deleteButton.y > super.height-deleteButton.deleteRadius*2) ?
                    deleteButton.y - 30 : super.height-deleteButton.deleteRadius*2;
        }
    }

    @Override
    protected void move(Object[] log) {
        int[] input = (int[]) log[0];

        moveDesordenado(input);

        // During an edge swipe the offset is left unclamped.
        if(!window.leftDrag && !window.rightDrag) {
            if (xWindow > WORLD_SIZE) xWindow = WORLD_SIZE;
            else if (xWindow < 0) xWindow = 0;

            if (yWindow > WORLD_SIZE) yWindow = WORLD_SIZE;
            else if (yWindow < 0) yWindow = 0;
        }
    }

    /**
     * input[X_POS] and input[Y_POS] are the touch-down point, and input[X_MOVE] and input[Y_MOVE]
     * are the current point, all in screen coordinates. input[TOUCH_TIMER] is positive only while
     * touching and is compared against 300, 600 and 950.
     */
    private void moveDesordenado(int[] input){
        // Stored before anything else so the touch-down swipe test and the release check both use
        // this frame's finger x.
        xAbsolute = input[X_MOVE];

        if(input[UPDATE_VIEW]>0){
            updateEdges();
        }

        if(!window.isOptionMenuOpen()) {

            // A 2 in input[TOUCH_UP_COUNTER] is zeroed so it is handled once. It toggles acceptor on
            // the selected or touched node, or else adds a node at the touch.
            if(input[TOUCH_UP_COUNTER]==2){
                input[TOUCH_UP_COUNTER]=0;

                if (selected != null) {
                    selected.acceptor = !selected.acceptor;
                    return;
                }
                findNodeByPosition(input[X_POS] + xWindow, input[Y_POS] + yWindow);
                if (selected != null) {
                    selected.acceptor = !selected.acceptor;
                    return;
                }

                automata.nodes.add(new VNode(
                        nombreNodoConsecutivo + "",
                        input[X_POS] + xWindow, input[Y_POS] + yWindow,
                        NODE_RADIUS));
                nombreNodoConsecutivo++;
            }

        }

        // This runs before touching is updated, so on the touch-down frame the else branch's
        // resetFlags captures the current view offset as the pan base.
        if(touching){
            if (selected == null) {
                moveWindow(input);
            } else {
                // Previous position, kept to measure this frame's jump for popUpBlocker.
                int x = selected.x;
                int y = selected.y;
                selected.setPosition(xWindow + input[X_MOVE], yWindow + input[Y_MOVE]);

                // Only the largest positive displacement survives, so moving left or up never
                // adds. Example: start x 300, drag to 420 then back to 310, and biggestXmove stays
                // 120.
                int xMove = selected.x - lastXnode;
                int yMove = selected.y - lastYnode;

                xMove = xMove > biggestXmove ? xMove : biggestXmove;
                biggestXmove = xMove;

                yMove = yMove > biggestYmove ? yMove : biggestYmove;
                biggestYmove = yMove;

                findNodeToJoin();

                // A jump of more than half a radius (20 pixels at radius 40) once the timer passes
                // 300 blocks the menu; a node held still until the timer passes 600 opens it, and
                // it is re-opened on each later held frame.
                if (!popUpBlocker) {
                    popUpBlocker = input[TOUCH_TIMER] > 300 &&
                            Geometry.distance(selected.x, selected.y, x, y) > selected.radius / 2;
                }
                if (!popUpBlocker && input[TOUCH_TIMER] > 600) {
                    window.setUpOptionMenu(selected);
                }

                // The finger's screen point must be within four node radii (160 pixels) of the
                // delete zone centre; while it is, the node is shifted down by deleteRadius.
                boolean deleteSet = Geometry.distance(input[X_MOVE], input[Y_MOVE],
                        deleteButton.x, deleteButton.y) < selected.radius * 4;
                deleteButton.updatePosition(deleteSet);
                if (deleteSet) selected.y += deleteButton.deleteRadius;

            }
        }else{
            resetFlags();
        }
        if (!touching) {
            touching = input[TOUCH_TIMER] > 0;
            // collide runs first, so a touch on the open menu is consumed there; guessDragging
            // runs only after that and, if it starts a swipe, node and edge picking are skipped.
            if(touching && !window.collide(input[X_POS], input[Y_POS]) && !window.guessDragging(xAbsolute)){

                findNodeByPosition(input[X_POS] + xWindow, input[Y_POS] + yWindow);
                if (selected == null) {
                    // The screen point is passed without the view offset.
                    VEdge potentialTouched = getEdgeTouched(input[X_POS], input[Y_POS]);
                    if (potentialTouched != null)
                        eventDispatcher.dispatchEvent(
                                new Object[]{potentialTouched}, EDIT_EDGE);
                } else {
                    lastXnode = selected.x;
                    lastYnode = selected.y;
                    biggestXmove = 0;
                    biggestYmove = 0;
                }
            }
        } else {
            touching = input[TOUCH_TIMER] > 0;
            if (!touching && selected!=null) {

                // A removed node is released, so it joins nothing and makes no gesture.
                if (deleteButton.enterDeleteZone) {
                    automata.remove(selected);
                    selected = null;
                    toJoin = null;
                }

                // Self-loop gesture: released before the timer reached 950, dragged more than two
                // radii right and down, and ended within four radii of the start. Example with
                // radius 40: start (300,300), peaks 100 and 90 (both over 80), release at
                // (320,330) about 36 from start, so REFLEXIVE_RELATION fires.
                if (selected!=null && onGestureTime && biggestXmove > selected.radius * 2 &&
                        biggestYmove > selected.radius * 2 &&
                        Geometry.distance(lastXnode, lastYnode, selected.x, selected.y) < selected.radius * 4) {
                    eventDispatcher.dispatchEvent(
                            new Object[]{selected}, REFLEXIVE_RELATION);
                    biggestXmove = 0;
                    biggestYmove = 0;
                }

            }

            if (!touching) {
                // Dropping onto a nearby node dispatches CONNECT_NODES with both nodes before the
                // selection is cleared.
                if (toJoin != null) {
                    eventDispatcher.dispatchEvent(
                            new Object[]{selected, toJoin}, CONNECT_NODES);
                    toJoin = null;
                }

                selected = null;

                // A left swipe changes world only when released more than 120 pixels from the left
                // edge, a right swipe only when released more than 120 pixels from the right edge;
                // both clear the flag and xAbsolute so the shading stops.
                if (window.leftDrag) {
                    if (xAbsolute > 120) {
                        eventDispatcher.dispatchEvent(null, CHANGE_LEFT_WORLD);
                    }
                    xAbsolute = 0;
                    window.leftDrag = false;
                } else if (window.rightDrag) {
                    if (xAbsolute < super.width - 120) {
                        eventDispatcher.dispatchEvent(null, CHANGE_RIGHT_WORLD);
                    }
                    xAbsolute = 0;
                    window.rightDrag = false;
                }
            } else {
                // This is refreshed every held frame, so on release it holds the value from the
                // last frame before input[TOUCH_TIMER] fell to zero.
                this.onGestureTime = input[TOUCH_TIMER] < 950;
            }
        }
    }

    /**
     * The content follows the finger: lastXwindow 100, touch at x 200, finger now at 150 gives
     * xWindow 150.
     */
    private void moveWindow(int[] input) {
        xWindow = lastXwindow + (input[X_POS] - input[X_MOVE]);
        yWindow = lastYwindow + (input[Y_POS] - input[Y_MOVE]);
        updateEdges();
    }

    /**
     * Every edge is flagged as moved. This runs on each pan and whenever input[UPDATE_VIEW] is
     * positive.
     */
    private void updateEdges() {
        for (Edge e: automata.edges ) {
            ((VEdge)e).moved = true;
        }
    }

    /**
     * Runs on every frame without a touch, so the pan base and delete state are fresh when the
     * next touch begins.
     */
    private void resetFlags() {
        lastXwindow = xWindow;
        lastYwindow = yWindow;
        deleteButton.enterDeleteZone = false;
        popUpBlocker = false;
    }

    /**
     * Takes a board point; the first node in list order within 2.5 radii (100 pixels at radius 40)
     * becomes selected, otherwise selected ends null.
     */
    private void findNodeByPosition(int x ,int y) {
        selected = null;

        for(Node n: automata.nodes){
            VNode nodo = (VNode)n;
            if(Geometry.distance(x, y, nodo.x, nodo.y) <  nodo.radius * 2.5){
                selected = nodo;
                break;
            }
        }

    }

    /**
     * Requires selected to be non-null; picks the first other node whose centre is within three of
     * its own radii of the dragged node's centre.
     */
    private void findNodeToJoin() {
        toJoin = null;

        for(Node n: automata.nodes){
            VNode nodo = (VNode)n;
            if(nodo!=selected)
            if(Geometry.distance(selected.x, selected.y, nodo.x, nodo.y) <  nodo.radius * 3){
                toJoin = nodo;
                break;
            }
        }
    }

    /**
     * The point is compared to each edge's stored x and y as given; the first edge within 30
     * pixels wins.
     */
    private VEdge getEdgeTouched(int x, int y) {

        VEdge e;
        for(Edge edge : automata.edges){
            e = (VEdge)edge;
            if(Geometry.distance(x, y, e.x, e.y) < 30){
                return e;
            }
        }

        return null;
    }

    @Override
    protected void collision() {
        // VACIO
    }

    /**
     * Draw order sets the layering: grid at the bottom, then delete zone, edges, nodes, and the
     * overlay on top.
     */
    @Override
    protected void render(Canvas canvas) {
        if(config.isUsingGrid())
            window.drawLowerLayer(canvas,paint,xWindow,yWindow);

        drawDeleteZone(canvas);
        Drawer.drawEdges(canvas,paint,config.getEdges(),automata,xWindow,yWindow,width,height);
        Drawer.drawNodes(canvas,paint,config.getNodes(),config.getTextColor(),automata,xWindow,yWindow,width,height);
        window.drawUpperLayer(canvas,paint,xAbsolute);
    }

    /**
     * Draws the whole board on the given canvas, with a watermark in the free version.
     *
     * @param canvas target canvas
     */
    public void drawFullCanvas(Canvas canvas){
        // Unlike render, the background is filled first, and the delete zone and overlay are left
        // out.
        canvas.drawColor( config.getBackground() );

        if(config.isUsingGrid())
            window.drawLowerLayer(canvas,paint,xWindow,yWindow);

        Drawer.drawEdges(canvas,paint,config.getEdges(),automata,xWindow,yWindow,width,height);
        Drawer.drawNodes(canvas,paint,config.getNodes(),config.getTextColor(),automata,xWindow,yWindow,width,height);

        if(!Constants.IS_PRO) {
            paint.setColor(resources.getResources().getColor(R.color.transparent_dark));
            paint.setStyle(Paint.Style.FILL);

            // The dark box spans from (width-330, height-75) to 5 pixels inside the bottom-right
            // corner, with a 60-pixel icon at its left and two text lines starting 68 pixels right
            // of the icon's left edge.
            int x = (width - 325);
            int y = (height - 70);

            canvas.drawRect(x - 5, y - 5, (width - 5), (height - 5), paint);

            canvas.drawBitmap(resources.getImage(4), null,
                    new Rect(x, y, x + 60, y + 60), null);

            paint.setColor(resources.getResources().getColor(R.color.almost_white));
            canvas.drawText("Finite State Machine FREE", x + 68, y + 25, paint);
            canvas.drawText("Available at the Play Store", x + 68, y + 50, paint);
        }
    }

    /**
     * The selected node's position is passed, or (0,0) with the flag false when none is selected.
     */
    private void drawDeleteZone(Canvas canvas){
        int x = 0;
        int y = 0;
        if(selected != null ) {
            x = selected.x;
            y = selected.y;
        }

        deleteButton.draw(canvas, paint, selected!=null, x, y, xWindow);
    }

}
