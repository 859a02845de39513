package com.rendario.galabasesdk.logmanager.log;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.rendario.championsfc.GameEntry;
import com.rendario.start.StandInLogServer;
import com.rendario.testsupport.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Log system tests: runs the stand-in log server on the app's setting (port 18731) and reads
 * what it received, the stored rows and the upload queue.
 */
public abstract class LogServerTestBase extends GameTestBase {
    protected final StandInLogServer server = new StandInLogServer();

    @Before
    public void startServer() throws Exception {
        server.start(18731);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Unity sending a log through gala_base_sdk_log. */
    protected void log(String way, String type, String content) {
        call("gala_base_sdk_log", "{\"logWayType\":\"" + way + "\",\"logType\":\"" + type
                + "\",\"logContent\":\"" + content + "\",\"extraInfos\":\"test\"}");
    }

    /** Waits (running the main looper) until done holds, at most 10 s. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Upload state of each stored row, in order (0 waiting, 1 sent or queued). */
    protected List<Integer> rowStates() {
        List<Integer> states = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("gala_log.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT upload_state FROM gala_log ORDER BY _id", null)) {
            while (c.moveToNext()) {
                states.add(c.getInt(0));
            }
        }
        return states;
    }

    /** Each record the server received, as "logStack@level tags". */
    protected List<String> received() {
        List<String> seen = new ArrayList<>();
        for (JsonElement e : server.records()) {
            JsonObject o = e.getAsJsonObject();
            seen.add(o.getAsJsonArray("logStack").get(0).getAsString() + "@" + o.get("level") + " " + o.get("tags"));
        }
        return seen;
    }

    protected JsonObject record(int i) {
        return server.records().get(i).getAsJsonObject();
    }

    /** Records waiting in the upload queue. */
    protected int queued() {
        return Hawk.<List<?>>get("uploadQueueLogList", new ArrayList<>()).size();
    }

    /** The game screen started again, as at the next app start. */
    protected void nextStart() {
        Robolectric.buildActivity(GameEntry.class).setup();
        idle();
    }
}
