// Stand-in for the sign-in service: nobody is ever signed in.
package com.lordavia.user;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's avatar url; null while nobody is signed in.
     */
    public String getAvatarUrl() {
        return null;
    }
}
