/*
 * Lazily created singleton caching the logged-in user. setUser replaces the cache. getUser fills
 * an empty cache from the "user" preference, falling back to an empty User.
 */
package com.galvemex.car_treasure.manager;

import android.content.Context;

import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.util.GsonParseUtil;
import com.galvemex.library.util.PrefUtil;

/**
 * 当前登录用户的缓存。进程重启后缓存为空时，从偏好 "user"(登录时保存的 JSON)重建。
 */
public class UserManager {

    private static UserManager instance;
    private User user;

    private UserManager() {
    }

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Passing null clears the cache, so the next getUser rebuilds it from preferences.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 从不返回 null：偏好里没有可解析的用户时返回一个空 User。
     */
    public User getUser(Context context) {
        if (user == null) {
            // parseUser 对空串或解析不了的内容返回 null
            User parsed = GsonParseUtil.parseUser(PrefUtil.getString(context, "user", ""));
            // The empty fallback is cached too, so later calls do not reparse until setUser
            // replaces it.
            user = parsed != null ? parsed : new User();
        }
        return user;
    }
}
