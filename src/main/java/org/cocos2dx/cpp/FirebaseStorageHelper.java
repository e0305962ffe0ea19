/*
 * Bridges a native game layer to a Firebase Realtime Database game-save store under paths built
 * from "GameSave/", a value taken from FirebaseAuth, and a device id that init creates once and
 * keeps in SharedPreferences. init must run before the path builders, because every path that ends
 * with a device id reads mDeviceId. Uploads take a JSON payload, turn its strings into keyed maps
 * inside a GameData, write it, and mirror five summary values into a DeviceData under "index".
 * Downloads rebuild the same JSON shape from a snapshot, or a JSON array from the index node, and
 * send it to native code. Each native callback carries a numeric error code, with 0 meaning
 * success.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.q;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.f_2;
import com.google.firebase.database.g;
import com.google.firebase.database.i;
import com.google.firebase.database.j;
import com.google.firebase.database.o;
import com.google.firebase.database.r;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseStorageHelper {

	/**
	 * Set by init and only stored here; no method in this class reads it.
	 */
	private static Context mContext;
	/**
	 * Holds the 32-character hex id that init loads or creates; it stays null until init runs.
	 */
	private static String mDeviceId;
	private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "appDeviceID";
	
	/**
	 * Holds the profile that updateUserData writes for the signed-in account, with FaceookId left
	 * empty unless a provider entry matches "facebook".
	 */
	public static class UserData
	{
		public UserData(String uid, String d,String e, String p, String phone) {
			Uid = uid;
			DisplayName = d;
			Email = e;
			PhotoUrl = p;
			PhoneNumber = phone;
			FaceookId ="";
			// Lang and Country come from the JVM default Locale when the object is built, not from
			// the account.
			Lang = Locale.getDefault().getLanguage();
			Country = Locale.getDefault().getCountry();
		}
		
		private String Uid;
        private String DisplayName;
        private String Email;
        private String PhotoUrl;
        private String Country;
        private String PhoneNumber;
        private String Lang;
        private String FaceookId;
        
        public String getCountry() {
			return Country;
		}
        public String getDisplayName() {
			return DisplayName;
		}
        public String getEmail() {
			return Email;
		}
        public String getFaceookId() {
			return FaceookId;
		}
        public String getLang() {
			return Lang;
		}
        public String getPhoneNumber() {
			return PhoneNumber;
		}
        public String getPhotoUrl() {
			return PhotoUrl;
		}
        public String getUid() {
			return Uid;
		}
        
        public void setCountry(String country) {
			Country = country;
		}
        public void setDisplayName(String displayName) {
			DisplayName = displayName;
		}
        public void setEmail(String email) {
			Email = email;
		}
        public void setFaceookId(String faceookId) {
			FaceookId = faceookId;
		}
        public void setLang(String lang) {
			Lang = lang;
		}
        public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}
        public void setPhotoUrl(String photoUrl) {
			PhotoUrl = photoUrl;
		}
        public void setUid(String uid) {
			Uid = uid;
		}
	}
	
	/**
	 * Holds the per-device summary kept under the "index" node; uploadGameData fills it from
	 * GameData, and downloadGameDataIndex reads each entry back into JSON.
	 */
	public static class DeviceData
	{
		private String deviceId;
		private int topLevel;
		private int totalCoins;
		private int roomCoins;
		private int openRoomIndex;
		
		/**
		 * Defaults start topLevel and openRoomIndex at 1 and the coin counts at 0.
		 */
		public DeviceData ()
		{
			deviceId = "";
			topLevel = 1;
			totalCoins = 0;
			roomCoins = 0;
			openRoomIndex = 1;
		}
		
		public DeviceData(String deviceId,int topLevel,int totalCoins,int roomCoins,int openRoomIndex)
		{
			this.deviceId = deviceId;
			this.topLevel = topLevel;
			this.totalCoins = totalCoins;
			this.roomCoins = roomCoins;
			this.openRoomIndex = openRoomIndex;
		}
		
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
		
		
		public void setOpenRoomIndex(int openRoomIndex) {
			this.openRoomIndex = openRoomIndex;
		}
		public String getDeviceId() {
			return deviceId;
		}
		public int getOpenRoomIndex() {
			return openRoomIndex;
		}
		public int getRoomCoins() {
			return roomCoins;
		}
		public int getTopLevel() {
			return topLevel;
		}
		public int getTotalCoins() {
			return totalCoins;
		}
		public void setRoomCoins(int roomCoins) {
			this.roomCoins = roomCoins;
		}
		public void setTopLevel(int topLevel) {
			this.topLevel = topLevel;
		}
		public void setTotalCoins(int totalCoins) {
			this.totalCoins = totalCoins;
		}
	}
	
	/**
	 * Holds one device's save in map form: levels keyed "Level_n", boosters "Booster_n", rooms
	 * "Room_x" and "RoomShow_x", where x is a value from the indexToVirtual list.
	 */
	public static class GameData {
		private int topLevel;
		private int totalCoins;
		private Map<String, Integer> levelData;
		private Map<String, Integer> boosterData;
        private String roomBC;
        private Map<String, String> roomInfo;
        private int roomCoins;
        private int openRoomIndex;
        private Map<String, String> roomShow;
        
        /**
         * topLevel starts at 0, which downloadGameData treats as no save, so an upload must set it
         * to a positive value.
         */
        public GameData ()
        {
        	topLevel = 0;
        	totalCoins = 0;
        	levelData = new HashMap<String, Integer>();
        	boosterData = new HashMap<String, Integer>();
        	roomBC = "";
        	roomInfo = new HashMap<String, String>();
        	openRoomIndex =1;
        	roomShow = new HashMap<String, String>();
        }
        
        public GameData(int topLevel,int totalCoins,
        		Map<String, Integer> levelData,
        		Map<String, Integer> boosterData,
        		int roomCoins,
        		int openRoomIndex,
        		String roomBC,
        		Map<String, String> roomInfo,
        		Map<String, String> roomShow)
        {
        	this.topLevel = topLevel;
        	this.totalCoins = totalCoins;
        	this.levelData = levelData;
        	this.boosterData = boosterData;
        	this.roomBC = roomBC;
        	this.roomInfo = roomInfo;
        	this.roomCoins = roomCoins;
        	this.openRoomIndex = openRoomIndex;
        	this.roomShow = roomShow;
        }
        
        public void setTopLevel(int topLevel) {
			this.topLevel = topLevel;
		}
        public void setTotalCoins(int totalCoins) {
			this.totalCoins = totalCoins;
		}
        public void setBoosterData(Map<String,Integer> boosterData) {
			this.boosterData = boosterData;
		}
		public void setLevelData(Map<String, Integer> levelData) {
			this.levelData = levelData;
		}
		
		public void setOpenRoomIndex(int openRoomIndex) {
			this.openRoomIndex = openRoomIndex;
		}
		
		public void setRoomBC(String roomBC) {
			this.roomBC = roomBC;
		}
		public void setRoomCoins(int roomCoins) {
			this.roomCoins = roomCoins;
		}
		public void setRoomInfo(Map<String, String> roomInfo) {
			this.roomInfo = roomInfo;
		}
		public void setRoomShow(Map<String, String> roomShow) {
			this.roomShow = roomShow;
		}
		
		public Map<String, Integer> getBoosterData() {
			return boosterData;
		}
		public Map<String, Integer> getLevelData() {
			return levelData;
		}
		public int getOpenRoomIndex() {
			return openRoomIndex;
		}
		public String getRoomBC() {
			return roomBC;
		}
		public int getRoomCoins() {
			return roomCoins;
		}
		public Map<String, String> getRoomInfo() {
			return roomInfo;
		}
		public Map<String, String> getRoomShow() {
			return roomShow;
		}
		public int getTopLevel() {
			return topLevel;
		}
		public int getTotalCoins() {
			return totalCoins;
		}
	}
	
    /**
     * Results are sent to native code through these three methods; the wrappers below are the only
     * callers.
     */
    private native static void onGameSaveUploadResult(int errorCode,String errorDes);
    private native static void onDownloadGameSaveResult(int errorCode,String response,String errorDes);
    private native static void onDownloadGameSaveIndexResult(int errorCode,String response,String errorDes);
    
    /**
     * Holds a purchase record that updateIabData turns into a map before writing it.
     */
    @j
	public static class IabData {

        public Object CreationDate;
        public String Sku;
        public String Uid;

        public IabData(String uid, String sku,Object creationdate) {
            this.Uid = uid;
            this.Sku = sku;
            this.CreationDate = creationdate;
        }
        
        /**
         * Map keys match the field names exactly, so stored records use the names Uid, Sku and
         * CreationDate.
         */
        @f_2
        public Map<String, Object> toMap() {
            HashMap<String, Object> result = new HashMap<>();
            result.put("Uid", Uid);
            result.put("Sku", Sku);
            result.put("CreationDate", CreationDate);

            return result;
        }
        
    }
    
    /**
     * Debug output goes to Logcat only while isDebugMode is true, which is its starting value.
     */
    private static void LogD(String message)
	{
		if(isDebugMode)
		{
			Log.d(TAG,message);
		}
	}

	private static void LogE(String message,Throwable e)
	{
		if(isDebugMode)
		{
			Log.e(TAG,message,e);
		}
	}
	
	/**
	 * Catching UnsatisfiedLinkError lets the Java flow finish when the native method isn't bound;
	 * the error is only printed. The two wrappers below follow the same pattern.
	 */
	private static void onGameSaveUploadWrapper(final int errorCode,final String errorDes)
	{
		try {
			onGameSaveUploadResult(errorCode, errorDes);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	private static void onDownloadGameSaveResultWrapper(final int errorCode,final String response,final String errorDes)
	{
		try {
			onDownloadGameSaveResult(errorCode,response, errorDes);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	private static void onDownloadGameIndexWrapper(final int errorCode,final String response,final String errorDes)
	{
		try {
			onDownloadGameSaveIndexResult(errorCode,response, errorDes);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
    

	/**
	 * These key names serve as JSON keys in both directions and as child names in setGameSaveData,
	 * so renaming one changes the payload and the stored layout together.
	 */
	private static final String GAME_CONFIG_NAME = "gameSave.txt";
    private static final String KEY_TOPLEVEL = "topLevel";
    private static final String KEY_COIN = "totalCoins";
    private static final String KEY_LEVELDATA = "levelData";
    private static final String KEY_BOOSTER = "boosterData";
    
    private static final String KEY_ROOM_BC = "roomBC";
    private static final String KEY_ROOM_INFO = "roomInfo";
    private static final String KEY_ROOM_COINS = "roomCoins";
    private static final String KEY_ROOM_OPEN_INDEX = "openRoomIndex";
    private static final String KEY_ROOM_SHOW = "roomShow";
    /**
     * Names the comma list of room indices that pairs by position with the roomInfo and roomShow
     * lists.
     */
    private static final String KEY_ROOM_INDEX ="indexToVirtual";

    private static final String TAG = FirebaseStorageHelper.class.getSimpleName();
    private static boolean isDebugMode = true;

	/**
	 * Initialized once when the class loads and shared by every read and write below.
	 */
	private static g database = g.b();
	
	/**
	 * Loads the device id from the private prefs file, or creates and stores one on first run, so
	 * later launches reuse the same id.
	 */
	public static void init(final Context context)
	{
		mContext = context;
		//get ID
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	    String id = prefs.getString(PREFS_DEVICE_ID, null);

	    // On first run a random UUID is hashed, giving a 32-hex-character id, the same shape as
	    // md5 output.
	    if (id == null) {
	        // Generate a random device ID and save it
	        id = md5(UUID.randomUUID().toString());
	        // commit writes synchronously, so the id is on disk before init returns.
	        prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
	    }
	    mDeviceId = id;
		LogD("Device_ID="+id);
	}
	
	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes; the 16-byte digest always yields
	 * 32 characters, and a missing algorithm or charset becomes a RuntimeException.
	 */
	public static String md5(String s) {

        MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes("UTF-8"));
	        byte[] messageDigest = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
	        for (byte aMessageDigest : messageDigest) {
                // Masking turns a negative byte into 0..255; for example, -1 becomes 255, which is
                // written as "ff".
                int h = aMessageDigest & 0xFF;
	            // Pads single-digit values, so 0x0A is written as "0a" and not "a", which keeps
	            // every byte at two characters.
	            if (h < 0x10)
	                hexString.append("0");

	            hexString.append(Integer.toHexString(h));
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("NoSuchAlgorithmException", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("UnsupportedEncodingException", e);
	    }

	}
	
	public static String getDeviceId()
	{
		return mDeviceId;
	}
	
	/**
	 * Defaults to the per-device path, the one used by uploads and by setGameSaveData.
	 */
	private static String getUserDataPath()
	{
		return getUserDataPath(true);
	}
	
	/**
	 * Returns "" when FirebaseAuth yields no d() value; every caller checks for the empty string
	 * and reports "User not login" with code 1, or simply returns.
	 */
	private static String getUserDataPath(boolean isAddOnDeviceId)
	{
		q user = FirebaseAuth.getInstance().d();
		if(user == null)
		{
			LogD("Upload file not allowed.user not login");
			return "";
		}
		// With the flag set, the path is "GameSave/<e()>/<mDeviceId>"; without it, the path stops
		// at the account segment. If init has not run, the device segment reads "null".
		String filePath = "GameSave/" + 
				FirebaseAuth.getInstance().d().e() +  ( (isAddOnDeviceId) ? "/"+mDeviceId : "" );
		return filePath;
	}
	
	public static void setDebugMode(boolean isDebug)
	{
		isDebugMode = isDebug;
	}
	
	/**
	 * Writes a UserData built from the given object under "userdata/<e()>" below the account path;
	 * it returns silently when the path is empty or the argument is null, and it sends no native
	 * callback.
	 */
	public static void updateUserData(final q firebaseUser)
	{
		String userPath = getUserDataPath(false);
		//checkValidate user
		if(TextUtils.isEmpty(userPath) || firebaseUser==null)
		{
			return;
		}
		d_2 ref = database.e(userPath);
		// A null L() becomes an empty photo string, so PhotoUrl is never null from this call.
		UserData userData = new UserData(firebaseUser.e(), firebaseUser.i(),
				firebaseUser.p(), (firebaseUser.L() == null) ? "" : firebaseUser.L().toString(),
				firebaseUser.K());
		//check facebook
		for (int i = 0; i < firebaseUser.N().size(); i++) {
            // Only the first N() entry whose f() contains "facebook" is used; with no match,
            // FaceookId stays "".
            if (firebaseUser.N().get(i).f().contains("facebook")) {
                userData.setFaceookId(firebaseUser.N().get(i).e());
                break;
            }
		}
		ref.g("userdata").g(firebaseUser.e()).k(userData);
	}
	
	/**
	 * Appends an IabData record under "/iab/<key>" through a multi-path map applied at rootRef,
	 * where the key comes from j().h() on the "iab" child.
	 */
	public static void updateIabData(final String sku)
	{
		// Any exception is logged through LogE and swallowed, and no native callback is made, so
		// the caller gets no result either way.
		try {
			String userPath = getUserDataPath(false);
			//checkValidate user
			if(TextUtils.isEmpty(userPath))
			{
				return;
			}
	        d_2 ref = database.e(userPath);
	        d_2 rootRef = ref.i().i();
	        
	        String iabPath = rootRef.g("iab").j().h();
            Map<String, Object> iabData = new IabData(FirebaseAuth.getInstance().d().e(),sku,o.a).toMap();

	        Map<String, Object> childUpdates = new HashMap<>();
	        childUpdates.put("/iab/" + iabPath, iabData);
	        
	        rootRef.m(childUpdates);	        
		} catch (Exception e) {
			LogE("upload iab error", e);
		}
	}
	
	/**
	 * Parses the game's JSON, turns its packed strings into GameData maps, writes the GameData at
	 * the per-device path, and mirrors the summary values under "index".
	 */
	public static void uploadGameData(String json) 
	{
		String userFilePath = getUserDataPath();
		//checkValidate user
		if(TextUtils.isEmpty(userFilePath))
		{
			// Code 1 with no write when no account path is available.
			onGameSaveUploadWrapper(1,"User not login");
			return;
		}
		
		// The payload is a JSON object whose scalars are read as ints and strings; a missing key
		// makes get return null and the call after it throws, and nothing here catches that.
		JsonObject dataJson = JsonParser.parseString(json).getAsJsonObject();

		//create class to send data
		GameData gameData = new GameData();
		gameData.setTopLevel(dataJson.get(KEY_TOPLEVEL).getAsInt());
		gameData.setTotalCoins(dataJson.get(KEY_COIN).getAsInt());
		
		//level data
		String levelData = dataJson.get(KEY_LEVELDATA).getAsString();
		String roomBcData  = dataJson.get(KEY_ROOM_BC).getAsString();
		
		
		gameData.setRoomCoins(dataJson.get(KEY_ROOM_COINS).getAsInt());
		gameData.setOpenRoomIndex(dataJson.get(KEY_ROOM_OPEN_INDEX).getAsInt());
		
		Map<String, Integer> mapLevelData = new HashMap<String, Integer>();
		for(int i=0;i<levelData.length();i++){
			// Each character becomes one level, numbered from 1. For example, "310" gives
			// Level_1=3, Level_2=1, Level_3=0; a non-digit maps through getNumericValue, so 'a'
			// gives 10 and '-' gives -1.
			mapLevelData.put("Level_" + (i+1), Character.getNumericValue(levelData.charAt(i)));
		}
		gameData.setLevelData(mapLevelData);
		
		//Booster data
		String boosterData = dataJson.get(KEY_BOOSTER).getAsString();
		// Slots keep their position even when skipped. For example, "2,,x,5" stores only
		// Booster_0=2 and Booster_3=5; a "-1" fails isDigitsOnly and is left out too. split drops
		// trailing empty fields.
		String[] boosterArray = boosterData.split(",");
		Map<String, Integer> mapBoosterData = new HashMap<String, Integer>();
		for(int i=0;i<boosterArray.length;i++){
			if(boosterArray[i].isEmpty() || !TextUtils.isDigitsOnly(boosterArray[i]))
			{
				continue;
			}
			mapBoosterData.put("Booster_" + i, Integer.parseInt(boosterArray[i]));
		}
		gameData.setBoosterData(mapBoosterData);
		
		gameData.setRoomBC(roomBcData);
		
		//Room info data
		String indexToVirtualIndex = dataJson.get(KEY_ROOM_INDEX).getAsString();
		String roomInfoData = dataJson.get(KEY_ROOM_INFO).getAsString();
		// indexToVirtual supplies the room keys; for example, indices "4,7" with info "a,b" give
		// Room_4=a and Room_7=b.
		String[] indexArray = indexToVirtualIndex.split(",");
		String[] roomInfoArray = roomInfoData.split(",");
		Map<String, String> mapRoomInfoData = new HashMap<String, String>();
		// Pairing stops at the shorter list, and a position is skipped when either side is empty,
		// so surplus entries on either side are dropped.
		for(int i=0; i< roomInfoArray.length && i < indexArray.length;i++){
			if(TextUtils.isEmpty(roomInfoArray[i]) || TextUtils.isEmpty(indexArray[i])){
				continue;
			}
			mapRoomInfoData.put("Room_" + indexArray[i], roomInfoArray[i]);
		}
		gameData.setRoomInfo(mapRoomInfoData);
		
		
		//Room show data
		String roomShowData = dataJson.get(KEY_ROOM_SHOW).getAsString();
		String[] roomShowArray = roomShowData.split(",");
		Map<String, String> mapRoomShowData = new HashMap<String, String>();
		// roomShow is keyed by the same indexArray positions as roomInfo, so RoomShow_x and Room_x
		// refer to the same room.
		for(int i=0;i<roomShowArray.length && i < indexArray.length;i++){
			if(TextUtils.isEmpty(roomShowArray[i]) || TextUtils.isEmpty(indexArray[i])){
				continue;
			}
			mapRoomShowData.put("RoomShow_" + indexArray[i], roomShowArray[i]);
		}
		gameData.setRoomShow(mapRoomShowData);
		
        // The GameData goes to the per-device path, and the five summary fields are then copied
        // into a DeviceData tagged with mDeviceId.
        d_2 ref = database.e(userFilePath);
        //UPLOAD 
        ref.k(gameData);
        
        //upload index
        DeviceData dataindex = new DeviceData(mDeviceId,
        		gameData.getTopLevel(), gameData.getTotalCoins(),gameData.getRoomCoins(), gameData.getOpenRoomIndex());
        // The summary lands under "index/<mDeviceId>", reached from ref.i(); downloadGameDataIndex
        // reads an "index" child of the account path.
        ref.i().g("index").g(mDeviceId).k(dataindex);
        // Code 0 is sent as soon as both writes are issued; nothing here waits for their outcome.
        onGameSaveUploadWrapper(0,"");
	}
	
	/**
	 * Writes one string child under the per-device path; only the missing-path case calls back,
	 * with code 1.
	 */
	public static void setGameSaveData(final String key, final String value) {
		
		String userFilePath = getUserDataPath();
		//checkValidate user
		if(TextUtils.isEmpty(userFilePath))
		{
			onGameSaveUploadWrapper(1,"User not login");
			return;
		}		
        d_2 ref = database.e(userFilePath);
        
        //UPLOAD 
        ref.g(key).k(value);		
	}
	
	/**
	 * Writes one int child and, for topLevel, totalCoins, roomCoins or openRoomIndex matched
	 * case-insensitively, mirrors it into the device's "index" entry.
	 */
	public static void setGameSaveData(final String key, final int value) {
		
		String userFilePath = getUserDataPath();
		//checkValidate user
		if(TextUtils.isEmpty(userFilePath))
		{
			onGameSaveUploadWrapper(1,"User not login");
			return;
		}		
        d_2 ref = database.e(userFilePath);
        
        //UPLOAD 
        ref.g(key).k(value);
        //update index
        if(key.compareToIgnoreCase(KEY_TOPLEVEL) == 0
        		|| key.compareToIgnoreCase(KEY_COIN) == 0
        		|| key.compareToIgnoreCase(KEY_ROOM_COINS) == 0
        		|| key.compareToIgnoreCase(KEY_ROOM_OPEN_INDEX) == 0)
        {
        	// The mirror uses the key exactly as passed, matching the DeviceData field only when
        	// the caller uses the same casing as the constants.
        	ref.i().g("index").g(mDeviceId).g(key).k(value);
        }
	}

	/**
	 * Reads one device's save and sends it to native code as JSON in the same shape uploadGameData
	 * accepts; an empty deviceId means this device.
	 */
	public static void downloadGameData(final String deviceId) {
		String userFilePath = getUserDataPath(false);
		//checkValidate user
		if(TextUtils.isEmpty(userFilePath))
		{
			onDownloadGameSaveResultWrapper(1,"","User not login.");
			return;
		}
		// The device-less account path plus "/deviceId" picks whose save is read, so another
		// device's id can be passed here.
		String query = userFilePath + ( (TextUtils.isEmpty(deviceId))? ("/" + mDeviceId) : ("/"+deviceId));
				
        d_2 ref = database.e(query);
        ref.b(new r() {
        	
            // The error handler forwards f() as the code and g() as the text, or -999 with
            // "unknown error" when the error object is null.
            @Override
            public void a(b_2 error) {

                if(error!=null)
                {
                	LogD("download game save failure." + error.g());
                	onDownloadGameSaveResultWrapper(error.f(),"",error.g());
                }
                else
                {
                	LogD("download game save failure.unknown");
                	onDownloadGameSaveResultWrapper(-999,"","unknown error");
                }
            }

            // Result codes: 0 with JSON, 4 for no usable save, 3 on JSONException, 2 on any other
            // exception, 1 for a null snapshot.
            @Override
            public void b(a_2 dataSnapshot) {
                if (dataSnapshot != null) {
                    try
                    {
                    GameData gameData = dataSnapshot.d(GameData.class);
                    JSONObject resultJson = null;
                    // A topLevel of 0 or less counts as no save, with error 4, and so does a
                    // missing node, which maps to null.
                    if(gameData != null && gameData.getTopLevel()>0)
                    {
                    	resultJson = new JSONObject();
                    	resultJson.put(KEY_TOPLEVEL, gameData.getTopLevel());
                    	resultJson.put(KEY_COIN, gameData.getTotalCoins());
                    	
                    	resultJson.put(KEY_ROOM_COINS, gameData.getRoomCoins());
                    	resultJson.put(KEY_ROOM_OPEN_INDEX, gameData.getOpenRoomIndex());
                    	
                    	//level data
                    	StringBuilder builder = new StringBuilder();
                    	// Rebuilds one character per level up to topLevel, with missing levels
                    	// written as "0". For example, topLevel 3 with only Level_1=3 and
                    	// Level_2=1 gives "310".
                    	for (int i = 0; i < gameData.getTopLevel(); i++) {
                    		builder.append(gameData.getLevelData().containsKey("Level_"+(i+1))?gameData.getLevelData().get("Level_"+(i+1)):"0");
						}
                    	resultJson.put(KEY_LEVELDATA, builder.toString());
                    	
                    	//booster data
                    	builder = new StringBuilder();
                    	// Always emits exactly ten slots, Booster_0 to Booster_9, with "-1" for
                    	// missing ones. For example, Booster_0=2 and Booster_3=5 give
                    	// "2,-1,-1,5,-1,-1,-1,-1,-1,-1".
                    	for (int i = 0; i < 10; i++) {
                    		builder.append(gameData.getBoosterData().containsKey("Booster_"+(i))?gameData.getBoosterData().get("Booster_"+(i)):"-1");
                    		if(i<9)
                    		{
                    			builder.append(",");
                    		}
						}
                    	resultJson.put(KEY_BOOSTER, builder.toString());
                    	
                    	//roombc data
                    	resultJson.put(KEY_ROOM_BC, gameData.getRoomBC());
                    	
                    	// With no roomInfo entries, the indexToVirtual, roomInfo and roomShow keys
                    	// are left out of the JSON entirely.
                    	if(gameData.getRoomInfo().keySet().size()>0)
                    	{
                    		//roomInfo index
                    		List<String> roomInfoIndex = new Vector<String>();
                        	for(String str : gameData.getRoomInfo().keySet())
                        	{
                        		// Stripping the prefix restores the raw index, so "Room_4" becomes
                        		// "4".
                        		roomInfoIndex.add(str.replace("Room_", ""));
                        	}
                        	resultJson.put(KEY_ROOM_INDEX, TextUtils.join(",", roomInfoIndex.toArray()));
                        	//roominfo data
                    		resultJson.put(KEY_ROOM_INFO, TextUtils.join(",", gameData.getRoomInfo().values().toArray()));
                    		//room show
                    		List<String> roomShow = new Vector<String>();
                    		// One roomShow value is added per room index in the same order, with
                    		// "" when RoomShow_x is missing, so the lists stay aligned by
                    		// position.
                    		for(int i=0;i<roomInfoIndex.size();i++)
                    		{
                    			String index = "RoomShow_" + roomInfoIndex.get(i);
                    			if(gameData.getRoomShow().containsKey(index))
                                {
                    				roomShow.add(gameData.getRoomShow().get(index));
                                }
                    			else
                    			{
                    				roomShow.add("");
                    			}
                    		}
                    		resultJson.put(KEY_ROOM_SHOW, TextUtils.join(",", roomShow));
                    	}
                    	
                        LogD("Parse cloud data ok." + "json=" + resultJson.toString());
                    	onDownloadGameSaveResultWrapper(0,resultJson.toString(),"");
                    }
                    else
                    {
                    	LogD("parse cloud game save failure.TopLevel is null.");
                    	onDownloadGameSaveResultWrapper(4,"","Parse cloud game save failure.TopLevel is null.");
                    }
                    }
                    catch (JSONException e)
                    {
                        // A JSON build failure reports code 3.
                        e.printStackTrace();
                        LogD("Create json data failure." );
                    	onDownloadGameSaveResultWrapper(3,"","Parse cloud game save failure.TopLevel is null.");
                    }
                    catch(Exception e)
                    {
                    	// Any other failure while mapping or reading the snapshot reports code 2.
                    	e.printStackTrace();
                        LogD("Parse cloud game save failure." );
                    	onDownloadGameSaveResultWrapper(2,"","Parse cloud game save failure.");
                    }
                }
                else
                {
                	// A null snapshot reports code 1, the same code used when the user is not
                	// logged in.
                	LogD("Cloud data is null.");
                	onDownloadGameSaveResultWrapper(1,"","Cloud data is null.");
                }
            }
        });
	}
	
	/**
	 * Reads every device's summary under the account's "index" child and sends them to native code
	 * as one JSON array.
	 */
	public static void downloadGameDataIndex() {
		String userFilePath = getUserDataPath(false);
		//checkValidate user
		if(TextUtils.isEmpty(userFilePath))
		{
			onDownloadGameIndexWrapper(1,"","User not login.");
			return;
		}
        d_2 ref = database.e(userFilePath);
        ref.g("index").b(new r() {
        	
            @Override
            public void a(b_2 error) {

                if(error!=null)
                {
                	LogD("download game save failure." + error.g());
                	onDownloadGameIndexWrapper(error.f(),"",error.g());
                }
                else
                {
                	LogD("download game save failure.unknown");
                	onDownloadGameIndexWrapper(-999,"","unknown error");
                }
            }

            @Override
            public void b(a_2 dataSnapshot) {
                if (dataSnapshot != null) {
                    try
                    {
                    // The snapshot is read as a map from child key to DeviceData through the type
                    // token i.
                    Map<String,DeviceData> listData = dataSnapshot.c(new i<Map<String,DeviceData>>() {});
                    JSONObject resultJson = null;
                    if(listData!=null && listData.size()>0)
                    {
                    	JSONArray arrRoot = new JSONArray();
                    	// Each entry becomes its own JSON object with the same five keys; a null
                    	// or empty map yields code 4 and no array.
                    	for(String tmpDevice:listData.keySet())
                    	{
                    		resultJson= new JSONObject();
                    	DeviceData deviceData = listData.get(tmpDevice);
                    	// deviceId comes from the stored DeviceData, not from the map key.
                    	resultJson.put("deviceId", deviceData.getDeviceId());
                    	resultJson.put(KEY_TOPLEVEL, deviceData.getTopLevel());
                    	resultJson.put(KEY_COIN, deviceData.getTotalCoins());
                    	
                    	resultJson.put(KEY_ROOM_COINS, deviceData.getRoomCoins());
                    	resultJson.put(KEY_ROOM_OPEN_INDEX, deviceData.getOpenRoomIndex());
                    	
                    	arrRoot.put(resultJson);
                    	
                    	}
                    	
                        LogD("Parse cloud game index success." + "json=" + arrRoot.toString());
                    	onDownloadGameIndexWrapper(0,arrRoot.toString(),"");
                    }
                    else
                    {
                    	LogD("Parse cloud game index failure.Index data null.");
                    	onDownloadGameIndexWrapper(4,"","Parse cloud game index failure.Index data null.");
                    }
                    }
                    catch (JSONException e)
                    {
                    	LogE("Create json data failure.",e);
                    	onDownloadGameIndexWrapper(3,"","Create index json data failure.");
                    }
                    catch(Exception e)
                    {
                    	LogE("Parse cloud game index failure.",e);
                    	onDownloadGameIndexWrapper(2,"","Parse cloud game index failure.");
                    }
                }
                else
                {
                	LogD("Game index is null.");
                	onDownloadGameIndexWrapper(1,"","Cloud data is null.");
                }
            }
        });
	}
}
