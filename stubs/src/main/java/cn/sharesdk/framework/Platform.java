/*
 * Stand-in for the ShareSDK platform (a sign-in/share account such as WeChat), which no registry
 * serves. No account is ever signed in here: showUser answers onCancel on the
 * listener, and getDb holds no token and no user id.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Sign-in and read the user: cancelled, as no user is signed in. */
    public void showUser(String account) {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
