/*
 * Stand-in for the ShareSDK platform (a sign-in/share account such as WeChat), which no registry
 * serves. No account is ever signed in here: authorize and showUser answer onCancel on the
 * listener, and getDb holds no token and no user id.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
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

    /** Always false: nobody is signed in. */
    public boolean isAuthValid() {
        return false;
    }

    /** Sign-in: there is no client to sign in with, so it is cancelled. */
    public void authorize() {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    /** Sign-in and read the user: cancelled, as no user is signed in. */
    public void showUser(String account) {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
