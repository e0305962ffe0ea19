/*
 * Checks the cloud save helper by reading the stored nodes back through the database API. An
 * upload splits the comma-separated save strings into keyed maps under GameSave/<uid>/<deviceId>
 * and writes a summary under GameSave/<uid>/index. A download joins them back into a JSON string
 * that the helper logs. Each test signs in under its own uid so saves never meet, then drives the
 * helper and checks the stored nodes or the last log line. The download and index tests see their
 * results only through that log, so the prefixes they strip must match the helper's messages
 * exactly.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.q;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.g;
import com.google.firebase.database.r;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import org.cocos2dx.cpp.FirebaseStorageHelper.DeviceData;
import org.cocos2dx.cpp.FirebaseStorageHelper.GameData;

@RunWith(RobolectricTestRunner.class)
public class FirebaseStorageHelperTest {
    /**
     * Lenient JSON that org.json accepts, with unquoted keys and single-quoted strings; the empty
     * entries in boosterData and indexToVirtual are the slots the tests expect to be skipped.
     */
    private static final String SAVE = "{topLevel:3,totalCoins:120,levelData:'310',boosterData:'2,,5',roomBC:'bc',"
            + "roomCoins:40,openRoomIndex:2,indexToVirtual:'1,,3',roomInfo:'a,b,c,d',roomShow:'s1'}";

    @Before
    public void start() {
        // Every test starts the app first, so the helper runs after the same start-up
        // AppActivityTest checks, including the device id it creates.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Signs in the given uid with fixed profile fields and an email built from the uid, which
     * updateUserDataAndIabData reads back.
     */
    private static q signIn(String uid, Map<String, String> providers) {
        return FirebaseAuth.getInstance().signIn(uid, "Ann", uid + "@mail.test", null, "555", providers);
    }

    private static <T> T read(String path, Class<T> type) {
        Object[] out = new Object[1];
        // The value is taken only if the success callback has run before this call returns; a
        // later callback or an error leaves the result null, and casting null gives null.
        g.b().e(path).b(new r() {
            @Override
            public void a(b_2 error) {
            }

            @Override
            public void b(a_2 snapshot) {
                out[0] = snapshot.d(type);
            }
        });
        return type.cast(out[0]);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseStorageHelper");
        // Throws IndexOutOfBoundsException when the helper has logged nothing under this tag yet.
        return logs.get(logs.size() - 1).msg;
    }

    private static JSONObject download(String deviceId) throws Exception {
        FirebaseStorageHelper.downloadGameData(deviceId);
        // The result is taken from the log line, so a failure message in its place makes the
        // JSONObject parse throw.
        return new JSONObject(lastLog().replace("Parse cloud data ok.json=", ""));
    }

    @Test
    public void deviceIdIsKeptAcrossRestarts() {
        String id = FirebaseStorageHelper.getDeviceId();
        // Lowercase hexadecimal, 32 characters; the second start below must keep this id rather
        // than make a new one.
        assertTrue(id.matches("[0-9a-f]{32}"));
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(id, FirebaseStorageHelper.getDeviceId());
    }

    @Test
    public void uploadWritesSaveAndIndexOnlyWhenSignedIn() {
        signIn("upload", Map.of());
        FirebaseStorageHelper.uploadGameData(SAVE);
        String path = "GameSave/upload/" + FirebaseStorageHelper.getDeviceId();
        GameData save = read(path, GameData.class);
        // Each character of levelData is one level counted from 1: '310' gives Level_1=3,
        // Level_2=1, Level_3=0.
        assertEquals(Map.of("Level_1", 3, "Level_2", 1, "Level_3", 0), save.getLevelData());
        // Booster slots count from 0 and an empty entry is left out: '2,,5' gives Booster_0=2 and
        // Booster_2=5.
        assertEquals(Map.of("Booster_0", 2, "Booster_2", 5), save.getBoosterData());
        // Room entries are keyed by the indexToVirtual value at the same position: '1,,3' against
        // 'a,b,c,d' keeps a as Room_1 and c as Room_3, dropping b at the empty index and d, which
        // has no index.
        assertEquals(Map.of("Room_1", "a", "Room_3", "c"), save.getRoomInfo());
        // roomShow uses the same pairing, so 's1' at position 0 becomes RoomShow_1.
        assertEquals(Map.of("RoomShow_1", "s1"), save.getRoomShow());
        assertEquals(120, save.getTotalCoins());
        DeviceData index = read("GameSave/upload/index/" + FirebaseStorageHelper.getDeviceId(), DeviceData.class);
        assertEquals(FirebaseStorageHelper.getDeviceId(), index.getDeviceId());
        assertEquals(2, index.getOpenRoomIndex());

        FirebaseAuth.getInstance().signOut();
        // Signed out, the upload must be refused: the log says so and the stored topLevel stays 3
        // instead of 9.
        FirebaseStorageHelper.uploadGameData(SAVE.replace("topLevel:3", "topLevel:9"));
        assertEquals("Upload file not allowed.user not login", lastLog());
        assertEquals(3, read(path, GameData.class).getTopLevel());
    }

    @Test
    public void setGameSaveDataMirrorsOnlySummaryKeysToIndex() {
        signIn("field", Map.of());
        FirebaseStorageHelper.setGameSaveData("topLevel", 7);
        FirebaseStorageHelper.setGameSaveData("bonus", 4);
        FirebaseStorageHelper.setGameSaveData("roomBC", "x,y");
        String id = FirebaseStorageHelper.getDeviceId();
        Map<?, ?> save = read("GameSave/field/" + id, Map.class);
        // Every key lands in the save and numbers read back as doubles, while the index receives
        // only topLevel of these three keys.
        assertEquals(Map.of("topLevel", 7.0, "bonus", 4.0, "roomBC", "x,y"), save);
        assertEquals(Map.of("topLevel", 7.0), read("GameSave/field/index/" + id, Map.class));
    }

    @Test
    public void downloadGivesOwnAndOtherDeviceSaves() throws Exception {
        signIn("download", Map.of());
        FirebaseStorageHelper.uploadGameData(SAVE);
        // An empty device id downloads this device's own save.
        JSONObject own = download("");
        assertEquals("310", own.getString("levelData"));
        // Boosters come back as ten slots, with -1 for each slot not stored.
        assertEquals("2,-1,5,-1,-1,-1,-1,-1,-1,-1", own.getString("boosterData"));
        assertEquals("bc", own.getString("roomBC"));
        String[] rooms = own.getString("indexToVirtual").split(",");
        String[] infos = own.getString("roomInfo").split(",", -1);
        // A limit of -1 keeps trailing empty entries; without it room 3's empty show would vanish
        // and shows[i] could go out of range.
        String[] shows = own.getString("roomShow").split(",", -1);
        // The room order in indexToVirtual is not fixed, so each position is checked by pairing:
        // room 1 with info a and show s1, room 3 with info c and an empty show.
        for (int i = 0; i < 2; i++) {
            assertEquals(rooms[i].equals("1") ? "a s1" : "c ", infos[i] + " " + shows[i]);
        }

        // A save written straight under another device id, holding only topLevel 4 and totalCoins
        // 9.
        g.b().e("GameSave/download/other").k(Map.of("topLevel", 4, "totalCoins", 9));
        JSONObject other = download("other");
        // Missing level data comes back as one 0 per level up to topLevel 4, and no room keys
        // appear.
        assertEquals("0000", other.getString("levelData"));
        assertEquals(9, other.getInt("totalCoins"));
        assertTrue(!other.has("roomInfo"));

        // A topLevel of 0 counts as missing, so the download fails with the log line checked
        // below.
        FirebaseStorageHelper.uploadGameData(SAVE.replace("topLevel:3", "topLevel:0"));
        FirebaseStorageHelper.downloadGameData("");
        assertEquals("parse cloud game save failure.TopLevel is null.", lastLog());
    }

    @Test
    public void downloadGameDataIndexListsEachDevice() throws Exception {
        signIn("list", Map.of());
        FirebaseStorageHelper.downloadGameDataIndex();
        // With no index yet for this uid, the helper logs a failure instead of an empty list.
        assertEquals("Parse cloud game index failure.Index data null.", lastLog());
        FirebaseStorageHelper.uploadGameData(SAVE);
        // A second device's index entry, written directly, so the list then holds both devices.
        g.b().e("GameSave/list/index/other").k(new DeviceData("other", 5, 1, 2, 3));
        FirebaseStorageHelper.downloadGameDataIndex();
        JSONArray list = new JSONArray(lastLog().replace("Parse cloud game index success.json=", ""));
        assertEquals(2, list.length());
        // The assertions expect this device's entry first and the other one, with topLevel 5,
        // second.
        assertEquals(FirebaseStorageHelper.getDeviceId(), list.getJSONObject(0).getString("deviceId"));
        assertEquals(3, list.getJSONObject(0).getInt("topLevel"));
        assertEquals(5, list.getJSONObject(1).getInt("topLevel"));
    }

    @Test
    public void updateUserDataAndIabData() {
        // The providers map carries a facebook.com entry, and the user data stores its id.
        q user = signIn("profile", Map.of("firebase", "profile", "facebook.com", "fb77"));
        FirebaseStorageHelper.updateUserData(user);
        // User data sits under the uid's userdata node, keyed by the same uid; the key FaceookId
        // is matched with exactly this spelling.
        Map<?, ?> data = read("GameSave/profile/userdata/profile", Map.class);
        assertEquals("fb77", data.get("FaceookId"));
        assertEquals("profile@mail.test", data.get("Email"));
        // PhotoUrl is an empty string for this user rather than a missing key.
        assertEquals("", data.get("PhotoUrl"));

        // The record's CreationDate must be a millisecond time between this reading and the one
        // taken after the call.
        long before = System.currentTimeMillis();
        FirebaseStorageHelper.updateIabData("coins_100");
        Map<?, ?> found = null;
        // Records under iab are shared by all users, so the loop searches for the one with Uid
        // profile; if none exists, found stays null and the next assertion throws.
        for (Object iab : read("iab", Map.class).values()) {
            if ("profile".equals(((Map<?, ?>) iab).get("Uid"))) {
                found = (Map<?, ?>) iab;
            }
        }
        assertEquals("coins_100", found.get("Sku"));
        // Numbers read through a Map come back as Double.
        double time = (Double) found.get("CreationDate");
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void boosterAndLevelStringsRoundTripBySlot() throws Exception {
        signIn("slots", Map.of());
        // The boosters '1,-1,x,,4,0,0,0,0,0,0,7' hold twelve entries, topLevel is raised to 4 and
        // levelData becomes '3a'.
        FirebaseStorageHelper.uploadGameData(SAVE.replace("'2,,5'", "'1,-1,x,,4,0,0,0,0,0,0,7'")
                .replace("topLevel:3", "topLevel:4").replace("'310'", "'3a'"));
        Map<String, Integer> boosters = read("GameSave/slots/" + FirebaseStorageHelper.getDeviceId(), GameData.class)
                .getBoosterData();
        // Nine are stored: slots 1 to 3 are dropped for -1, x and the empty entry, which leaves 0,
        // 4, 5 to 10 and 11.
        assertEquals(9, boosters.size());
        assertEquals(Integer.valueOf(7), boosters.get("Booster_11"));
        assertNull(boosters.get("Booster_1"));
        JSONObject own = download("");
        // The download keeps only ten slots, so Booster_11's 7 is lost, and the three dropped
        // slots come back as -1.
        assertEquals("1,-1,-1,-1,4,0,0,0,0,0", own.getString("boosterData"));
        // '3a' under topLevel 4 is expected back as 31000, five characters rather than four.
        assertEquals("31000", own.getString("levelData"));
    }
}
