/*
 * Mutable 2D point that is moved, scaled and rotated in place around the origin, with a distance
 * helper.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

public class Pos2d {
    private float mX;
    private float mY;
    public Pos2d(float x,float y){
        mX = x;
        mY = y;
    }
    /**
     * Euclidean distance from this point to (x, y).
     */
    public float distance(float x,float y){
        return (float) Math.sqrt((x-mX)*(x-mX)+(y-mY)*(y-mY));
    }
    public float getX(){
        return mX;
    }
    public float getY(){
        return mY;
    }
    /**
     * Rotates about the origin using the standard rotation formulas. For example, (1,0) rotated by
     * 90 becomes about (0,1).
     */
    public void rotate(float degree){
        double radian = degree * (Math.PI / 180);
        float x = (float) (mX * Math.cos(radian) - mY * Math.sin(radian));
        float y = (float) (mX * Math.sin(radian) + mY * Math.cos(radian));
        mX = x;
        mY = y;
    }
    /**
     * Scales each axis independently about the origin.
     */
    public void scale(float x,float y){
        mX *= x;
        mY *= y;
    }
    public void setPos(float x,float y){
        mX = x;
        mY = y;
    }
    public void setX(float x){
        mX = x;
    }
    public void setY(float y){
        mY = y;
    }

    @Override
    public String toString(){
        return "["+mX+","+mY+"]";
    }

    public void translate(float x,float y){
        mX += x;
        mY += y;
    }
}
