/*
 * Keeps up to five remembered user records and one token in a process-wide singleton, and persists
 * them as one encoded JSON file under the app's files directory. loadFromFile reads the file,
 * passes the text through PayUtils.decode and hands it to parseUserRecords, which rebuilds the
 * ordered list and the name-keyed map. save goes the other way, through toJsonObject and
 * PayUtils.encode. addUser keeps the list newest-first and the map in step with it, and getUser
 * looks names up in the map. Errors inside the read and write try blocks are logged through SdkLog
 * rather than thrown.
 */
package com.privilin.loginplugin;

import android.os.Environment;

import com.privilin.lib.Utils.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserRecordStore {
   /**
    * Ends with a separator, so appending the file name gives a relative path such as
    * hm_sdk/sdk_user_data_1.1.9.
    */
   private static final String directoryName;
   private static UserRecordStore instance;
   /**
    * Records ordered newest first: addUser inserts at index 0 and evicts from the end.
    */
   private ArrayList userList;
   /**
    * Maps each userName to the same record object held in userList; addUser and parseUserRecords
    * keep the two in step.
    */
   private HashMap userMap;
   private String token;

   static {
      directoryName = "hm_sdk" + File.separator;
   }

   private UserRecordStore() {
      this.userMap = new HashMap();
      this.userList = new ArrayList();
   }

   /**
    * Synchronized so that concurrent first calls create only one instance.
    */
   public static synchronized UserRecordStore getInstance() {
      if (instance == null) {
         instance = new UserRecordStore();
      }

      return instance;
   }

   /**
    * Rebuilds the list and map from a JSON object with an optional user_record array and an
    * optional token, then returns the singleton. Null or empty text yields a new empty store
    * instead. A parse error midway keeps any records added before it and is only logged.
    */
   private UserRecordStore parseUserRecords(String json) {
      if (json != null && !"".equals(json)) {
         UserRecordStore store = getInstance();

         try {
            this.userList = new ArrayList();
            this.userMap = new HashMap();

            ZHUserInfo info;
            JSONObject object = new JSONObject(json);
            if (object.has("user_record")) {
               JSONArray records = object.getJSONArray("user_record");

               for(int i = 0; i < records.length(); ++i) {
                  info = ZHUserInfo.jsonObject2Object(records.getJSONObject(i));
                  // Records without a name are skipped, and a repeated name keeps only its first
                  // occurrence. The check reads the singleton's map, which is this map when the
                  // method runs on the singleton.
                  if (info != null && info.userName != null && info.userName.length() != 0 && !store.userMap.containsKey(info.userName)) {
                     this.userList.add(info);
                     this.userMap.put(info.userName, info);
                  }
               }
            }

            if (object.has("token")) {
               // The token is set on the singleton and left unchanged when the key is absent.
               store.token = object.getString("token");
            }
         } catch (Exception e) {
            SdkLog.error("用户记录JSON字符串转换成对象失败:" + e);
         }

         return store;
      } else {
         return new UserRecordStore();
      }
   }

   private JSONObject toJsonObject() {
      JSONObject object = new JSONObject();
      try {
         JSONArray array = new JSONArray();
         Iterator iterator = this.userList.iterator();

         while(iterator.hasNext()) {
            array.put(((ZHUserInfo)iterator.next()).toJsonObject());
         }

         // With a null token, org.json drops the key instead of storing it, so a later load leaves
         // the token untouched.
         object.put("token", token);
         object.put("user_record", array);
      } catch (Exception e) {
         SdkLog.error("转换用户记录对象为JSON对象错误:" + e);
      }

      return object;
   }

   public final UserRecordStore loadFromFile() {
      SdkLog.debug("加载用户记录对象");
      File file = ZHLoginSDK.getInstance().appContext.getFilesDir();
      SdkLog.debug("应用文件目录:" + file.getAbsolutePath());
      file = new File(file, directoryName + "sdk_user_data_1.1.9");
      SdkLog.debug("文件目录:" + file.getAbsolutePath());
      // Returned as is when the file is missing or reading fails before parsing, so those cases
      // give an empty store rather than null.
      UserRecordStore store = new UserRecordStore();
      String json = null;
      FileInputStream stream = null;

      try {
         if (!file.exists()) {
            SdkLog.debug("用户对象本地文件不存在");
         } else {
            stream = new FileInputStream(file);
            // The buffer is sized from available(), and the loop keeps reading until read returns
            // 0 or -1.
            byte[] buffer = new byte[stream.available()];
            for(int read = stream.read(buffer); read > 0; read = stream.read(buffer)) {
            }

            // The whole buffer is taken as UTF-8 text and decoded with the same key string that
            // save passes to encode.
            json = com.privilin.lib.Utils.PayUtils.decode("YOUR_CIPHER_KEY", new String(buffer, "UTF-8"));
            SdkLog.debug("加载用户记录JSON");
            store = this.parseUserRecords(json);
         }
      } catch (Exception e) {
         SdkLog.error("加载用户登录信息失败:" + e);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               SdkLog.error("加载用户登录信息关闭流失败:" + e);
            }
         }

      }

      return store;
   }

   /**
    * Creates the list if it is null and returns the store's own list, so changes a caller makes
    * alter the stored records.
    */
   public final synchronized ArrayList getUserList() {
      if (userList == null) {
         userList = new ArrayList();
      }
      return this.userList;
   }

   public final String getToken(){
      return this.token;
   }

   /**
    * Null users or names are ignored. A record with the same name is removed first, so re-adding
    * moves it to the front without counting twice. For example, with [E,D,C,B,A], adding F evicts
    * A and gives [F,E,D,C,B], while re-adding C gives [C,E,D,B,A].
    */
   public final synchronized void addUser(ZHUserInfo user) {
      if (user != null && user.userName != null) {
         String userName = user.userName;
         ZHUserInfo removed = (ZHUserInfo)this.userMap.remove(userName);
         if (removed != null) {
            this.userList.remove(removed);
         }

         // keep at most five records, dropping the oldest
         if (this.userList.size() >= 5) {
            // The last index holds the least recently added record, because new records go in at
            // index 0.
            removed = (ZHUserInfo)this.userList.get(this.userList.size() - 1);
            this.userList.remove(removed);
            this.userMap.remove(removed.userName);
         }

         this.userList.add(0, user);
         this.userMap.put(userName, user);
      }
   }

   public final ZHUserInfo getUser(String userName) {
      // Returns null for a null name, a null map or an unknown name.
      return (ZHUserInfo)(userName != null && this.userMap != null ? this.userMap.get(userName) : null);
   }

   public final void setToken(String token){
      this.token = token;
   }

   /**
    * Writes only when getExternalStorageState returns mounted. In any other state it returns after
    * the debug logs without touching the file.
    */
   public final synchronized void save() {
      SdkLog.debug("保存用户记录对象");
      String state = null;
      FileOutputStream stream = null;

      try {
         state = Environment.getExternalStorageState();
         SdkLog.debug("SD卡状态:" + state);
         SdkLog.debug("SD卡是否可以读写:" + state.equals("mounted"));
         if (state.equals("mounted")) {
            File file = ZHLoginSDK.getInstance().appContext.getFilesDir();
            File directory = new File(file, directoryName);
            // Creating the directory first lets createNewFile and the stream open succeed on the
            // first save.
            if (!directory.exists()) {
               directory.mkdirs();
            }

            file = new File(directory, "sdk_user_data_1.1.9");
            if (!file.exists()) {
               file.createNewFile();
            }

            // The stream opens without append, which truncates the file, so each save replaces the
            // whole file.
            stream = new FileOutputStream(file);
            stream.write(com.privilin.lib.Utils.PayUtils.encode("YOUR_CIPHER_KEY", this.toJsonObject().toString()).getBytes("UTF-8"));
            SdkLog.debug("保存用户记录JSON");
         }
      } catch (Exception e) {
         SdkLog.error("保存用户登录记录失败:" + e);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               SdkLog.error("保存用户登录记录关闭流失败:" + e);
            }
         }

      }

   }
}
