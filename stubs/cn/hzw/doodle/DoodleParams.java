package cn.hzw.doodle;

/** Stand-in for the Doodle editor's parameters (the editor is not served). */
public class DoodleParams {
    public boolean mIsFullScreen;
    public String mImagePath;
    public float mPaintUnitSize;
    public int mPaintColor;
    public boolean mSupportScaleItem;
}
