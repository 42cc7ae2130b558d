/*
 * Spatial partition node that splits its bounds into two halves along the longer side instead of
 * four quadrants. init picks the child type once from the aspect ratio: regions at least four
 * times longer than they are wide keep splitting as BiTree nodes, and the others get Quadtree
 * children. split creates the two halves and records the axis in splitHorz. getIndex uses that
 * axis to find the half that wholly contains an entity.
 */
package com.melvevio.games.platformerLib;

public class BiTree extends Quadtree {

    public  boolean splitHorz;
    private boolean isQuad;

    public BiTree( int pLevel, float rx, float ry, float rwidth, float rheight ) {
        super(pLevel, rx, ry, rwidth, rheight);
    }

    protected void init(){
        // E.g. a 400 by 100 region gives a ratio of 4, so its children are BiTree; a 300 by 100
        // region gives 3, so its two halves are Quadtree.
        if (bounds.width / bounds.height >= 4 || bounds.width / bounds.height  <= 0.25f  ){
            nodes = new BiTree[2];
            isQuad = false;
        }
        else{
            nodes = new Quadtree[2];
            isQuad = true;
        }

    }

    protected void split(){
        // Children are built only once, and later calls only set splited again.
        if ( nodes[0] == null ) {
            if ( isQuad == false) {
                // The longer side is halved; for 400 by 100 at x=0, the halves start at x=0 and
                // x=200 and are each 200 wide.
                if (bounds.width > bounds.height ){
                    splitHorz = true;
                    nodes[0] = new BiTree(level + 1, bounds.x, bounds.y, bounds.width/2, bounds.height);
                    nodes[1] = new BiTree(level + 1, bounds.x + bounds.width/2, bounds.y, bounds.width/2, bounds.height );
                }
                else{
                    splitHorz = false;
                    nodes[0] = new BiTree(level + 1, bounds.x, bounds.y, bounds.width, bounds.height/2);
                    nodes[1] = new BiTree(level + 1, bounds.x, bounds.y + bounds.height/2, bounds.width, bounds.height/2 );
                }

            }


            else{
                if (bounds.width > bounds.height ){
                    splitHorz = true;
                    nodes[0] = new Quadtree(level + 1, bounds.x, bounds.y, bounds.width/2, bounds .height);
                    nodes[1] = new Quadtree(level + 1, bounds.x + bounds.width/2, bounds.y, bounds.width/2, bounds .height );
                }
                else{
                    nodes[0] = new Quadtree(level + 1, bounds.x, bounds.y, bounds.width, bounds.height/2);
                    nodes[1] = new Quadtree(level + 1, bounds.x, bounds.y + bounds.height/2, bounds.width, bounds.height/2 );
                }

            }

            }
        splited = true;
    }

    protected int getIndex( Entity ent ) {
        int index = -1;

        // A result of -1 also means the entity spans the dividing line and fits neither child.
        if ( splited == false) return index;

        if ( splitHorz ){
            float px = bounds.x + bounds.width/2;
            // The comparisons are strict, so an entity touching or crossing the midline gets -1;
            // e.g. left 90 and right 110 against px 100.
            if ( ent.getRight() < px ){
                index = 0;
            }
            else if ( ent.getLeft() > px ){
                index = 1;
            }
        }
        else{
            float py = bounds.y + bounds.height/2;
            // Index 0 is the half that starts at bounds.y.
            if ( ent.getTop() < py ){
                index = 0;
            }
            else if ( ent.getBottom() > py ) {
                index = 1;
            }
        }
        return index;
    }

}
