/*
 * Robolectric tests of two app classes: the notice store's unread count and read flag, through
 * DBOperation on a NoticeDatabaseHelper database, and UserManager rebuilding its cached user from
 * the JSON saved under the user pref.
 */
package com.galvemex.car_treasure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.TableContent;
import com.galvemex.car_treasure.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.library.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The notice store's unread count and read flag; the user cache rebuilt from the pref. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppClassesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a notice with the given id and type and a title of t followed by the id, such as t3.
     */
    private static TableContent notice(int tid, String type) {
        TableContent c = new TableContent();
        c.setTid(tid);
        c.setTitle("t" + tid);
        c.setType(type);
        return c;
    }

    @Test
    public void unreadCountFollowsReadFlag() {
        SQLiteDatabase db = new NoticeDatabaseHelper(context).getWritableDatabase();
        DBOperation op = new DBOperation(db);
        op.insert(notice(1, DBOperation.TYPE_NOTICE));
        op.insert(notice(2, DBOperation.TYPE_NOTICE));
        op.insert(notice(3, DBOperation.TYPE_ACTIVITY));
        assertEquals(2, op.getUnreadCount()); // events are not counted

        List<TableContent> notices = op.queryNotice();
        assertEquals(2, notices.size());
        op.updateItem(notices.get(0), true);
        // The static DBOperation.count is expected to read 1 once one of the two notices has been
        // marked read.
        assertEquals(1, DBOperation.count);
        // The first notice from the query is the one just updated, so its flag now reads 1.
        assertEquals(1, op.queryNotice().get(0).getFlag());

        // fetching the same notice again keeps it read
        op.insert(notice(notices.get(0).getTid(), DBOperation.TYPE_NOTICE));
        assertEquals(1, op.getUnreadCount());

        // After clear() no notices remain, so the count falls to 0.
        op.clear();
        assertEquals(0, op.getUnreadCount());
        db.close();
    }

    @Test
    public void userIsRebuiltFromPrefAfterRestart() {
        PrefUtil.putString(context, "user",
                "{\"errcode\":0,\"username\":\"u1\",\"truename\":\"张三\",\"tboxinfo\":[{\"tboxid\":\"T1\"}]}");
        UserManager.getInstance().setUser(null); // a new process: nothing cached
        User user = UserManager.getInstance().getUser(context);
        assertEquals("u1", user.getUsername());
        assertEquals("T1", user.getTboxinfo().get(0).getTboxid());
        assertTrue(user == UserManager.getInstance().getUser(context)); // cached from now on

        // An empty pref with no cached user must still yield a non-null user.
        PrefUtil.putString(context, "user", "");
        UserManager.getInstance().setUser(null);
        assertNotNull(UserManager.getInstance().getUser(context));
    }
}
