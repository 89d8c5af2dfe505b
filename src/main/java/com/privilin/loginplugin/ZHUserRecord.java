/*
 * Keeps a most-recent-first list of ZHUserInfo entries indexed by uid, a list of user ids marked
 * as asked, and a few settings, and persists them with Java serialization to a private app file.
 * load reads a record from a named file and falls back to an empty record on any failure. It
 * remembers the file name so a later save(context) writes back to the same file. Custom readObject
 * and writeObject replace default serialization with a versioned format: a version int, the user
 * count and users, the asked ids encoded through PayUtils with a fixed key string, then a map
 * carrying the settings. userList and userMaps must stay in step, and every mutator in this class
 * updates both.
 */
package com.privilin.loginplugin;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ZHUserRecord
  implements Serializable
{
  /**
   * Written as the first int of each serialized record; readObject rejects any larger stored
   * version.
   */
  public static final int VERSION = 1;
  private static final String Key = "ax2zfeAKLCIZ597YtuocP";
  private static final long serialVersionUID = -1017977581877436109L;
  private String appKey;
  private ArrayList askeduserIds;
  private HashMap infos;
  private String lastFileName;
  private int ScreenOrientation;
  private int state;
  /**
   * These initializers run only for new instances; deserialization skips them, and readObjectV1
   * builds fresh collections instead.
   */
  private ArrayList userList = new ArrayList();
  private HashMap userMaps = new HashMap();

  public ZHUserRecord()
  {
    this.askeduserIds = new ArrayList();
    this.infos = new HashMap();
  }

  /**
   * Any exception, including a missing file or a stored version above 1, yields a new empty record
   * instead of an error. In both cases lastFileName is set to fileName, so save(context) writes
   * back to the same file.
   */
  public static ZHUserRecord load(Context context, String fileName)
  {
    FileInputStream fileStream = null;
    ObjectInputStream objectStream = null;
    ZHUserRecord record;
    try
    {
      fileStream = context.openFileInput(fileName);
      objectStream = new ObjectInputStream(fileStream);
      record = (ZHUserRecord)objectStream.readObject();
      record.lastFileName = fileName;
    }
    catch (Exception exception)
    {
      String message = "can not load user records: " + exception.toString();
      record = new ZHUserRecord();
      record.lastFileName = fileName;
    }
    // Closing happens after the try/catch so both paths release the streams; either may still be
    // null if opening failed.
    PayUtils.closeQuietly(objectStream);
    PayUtils.closeQuietly(fileStream);
    return record;
  }

  /**
   * Java serialization calls this instead of default field reading, so every field comes only from
   * what readObjectV1 reads.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    int version = stream.readInt();
    // The ClassNotFoundException thrown for a newer version is caught by load, which then returns
    // an empty record.
    if (version > VERSION)
      throw new ClassNotFoundException("can not read UserRecord, version " + version + " is bigger than 1");
    // versions below 1 are read as version 1
    int readVersion = version;
    if (readVersion <= 0)
      readVersion = 1;
    if (readVersion == 1)
      readObjectV1(stream);
  }

  private void readObjectV1(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // The read order must mirror writeVersionV1: count, users, encoded id list, info map.
    int count = stream.readInt();
    this.userList = new ArrayList(count);
    this.userMaps = new HashMap(count);
    for (int i = 0; i < count; i++)
    {
      ZHUserInfo userInfo = (ZHUserInfo)stream.readObject();
      // Entries with a null or empty uid, or a uid already seen, are skipped. A stored [A, B, A]
      // loads as [A, B], keeping the first A.
      if ((userInfo != null) && (userInfo.uid != null) && (userInfo.uid.length() != 0) && (!this.userMaps.containsKey(userInfo.uid)))
      {
        this.userList.add(userInfo);
        this.userMaps.put(userInfo.uid, userInfo);
      }
    }
    // No constructor runs during deserialization, so askeduserIds and infos can be null here and
    // are created on demand.
    if (this.askeduserIds == null)
      this.askeduserIds = new ArrayList();
    else
      this.askeduserIds.clear();
    // asked user ids are stored encoded
    ArrayList encodedIds = (ArrayList)stream.readObject();
    if (encodedIds != null)
    {
      Iterator iterator = encodedIds.iterator();
      while (iterator.hasNext())
      {
        String encodedId = (String)iterator.next();
        // Each stored id is decoded with the same key string that writeVersionV1 used to encode
        // it.
        this.askeduserIds.add(PayUtils.decode("ax2zfeAKLCIZ597YtuocP", encodedId));
      }
    }
    if (this.infos == null)
      this.infos = new HashMap();
    HashMap storedInfos = (HashMap)stream.readObject();
    // An absent or empty map leaves orientation, state and appKey at their zero or null defaults.
    if ((storedInfos != null) && (storedInfos.size() > 0))
    {
      // Every stored entry is copied into infos, including the three setting keys, which are also
      // unboxed into their own fields.
      this.infos.putAll(storedInfos);
      this.ScreenOrientation = (Integer)storedInfos.get("ScreenOrientation");
      this.state = (Integer)storedInfos.get("state");
      this.appKey = ((String)storedInfos.get("appKey"));
    }
  }

  private void writeObject(ObjectOutputStream stream)
    throws IOException
  {
    stream.writeInt(VERSION);
    writeVersionV1(stream);
  }

  private void writeVersionV1(ObjectOutputStream stream)
    throws IOException
  {
    if (this.userList == null)
    {
      stream.writeInt(0);
    }
    else
    {
      stream.writeInt(this.userList.size());
      Iterator userIterator = this.userList.iterator();
      while (userIterator.hasNext())
      {
        ZHUserInfo userInfo = (ZHUserInfo)userIterator.next();
        stream.writeObject(userInfo);
      }
    }
    ArrayList encodedIds = new ArrayList();
    Iterator idIterator = this.askeduserIds.iterator();
    while (idIterator.hasNext())
    {
      String userId = (String)idIterator.next();
      encodedIds.add(PayUtils.encode("ax2zfeAKLCIZ597YtuocP", userId));
    }
    stream.writeObject(encodedIds);
    // The settings travel inside infos, so they are written into that live map before it is
    // serialized, and infos keeps these keys afterwards.
    this.infos.put("ScreenOrientation", Integer.valueOf(this.ScreenOrientation));
    this.infos.put("state", Integer.valueOf(this.state));
    this.infos.put("appKey", this.appKey);
    stream.writeObject(this.infos);
  }

  /**
   * Moves or inserts the user at the front, so the list stays most-recent-first: with [A, B],
   * adding a new entry for B gives [B', A]. A null uid is ignored; an empty uid is accepted here
   * but dropped on the next load.
   */
  public final void addUser(ZHUserInfo userInfo)
  {
    if ((userInfo == null) || (userInfo.uid == null))
      return;
    String uid = userInfo.uid;
    ZHUserInfo previousInfo = (ZHUserInfo)this.userMaps.remove(uid);
    if (previousInfo != null)
      this.userList.remove(previousInfo);
    this.userList.add(0, userInfo);
    this.userMaps.put(uid, userInfo);
  }

  /**
   * Adds userId only when it is not already present, so the list never holds duplicates.
   */
  public final void addUserToAskedNames(String userId)
  {
    int index = this.askeduserIds.indexOf(userId);
    if (index != -1)
      return;
    this.askeduserIds.add(userId);
  }

  /**
   * Clears users and asked ids but leaves infos, appKey, state and orientation as they are.
   */
  public final void clearUserInfo()
  {
    this.userList.clear();
    this.userMaps.clear();
    this.askeduserIds.clear();
  }

  public final String getAppKey()
  {
    return this.appKey;
  }

  /**
   * Returns the internal list itself; changes made through it are not mirrored in userMaps.
   */
  public final ArrayList getRecordedUsers()
  {
    return this.userList;
  }

  public final int getScreenOrientation()
  {
    return this.ScreenOrientation;
  }

  public final ArrayList getSecureAskedUser()
  {
    return this.askeduserIds;
  }

  public final int getState()
  {
    return this.state;
  }

  public final ZHUserInfo getUser(String uid)
  {
    if ((uid == null) || (this.userMaps == null))
      return null;
    return (ZHUserInfo)this.userMaps.get(uid);
  }

  public final boolean isUserSecureAsked(String userId)
  {
    int index = this.askeduserIds.indexOf(userId);
    if (index != -1)
      return true;
    return false;
  }

  public final void removeUser(ZHUserInfo userInfo)
  {
    if (userInfo != null)
      removeUser(userInfo.uid);
  }

  /**
   * Drops the uid from the map and removes the entry it mapped to from the list; an unknown uid
   * changes nothing.
   */
  public final void removeUser(String uid)
  {
    if ((uid == null) || (this.userMaps == null))
      return;
    ZHUserInfo userInfo = (ZHUserInfo)this.userMaps.remove(uid);
    if (userInfo != null)
      this.userList.remove(userInfo);
  }

  public final boolean save(Context context)
  {
    // Passing null makes the two-argument save reuse lastFileName.
    return save(context, null);
  }

  public final boolean save(Context context, String fileName)
  {
    FileOutputStream fileStream = null;
    ObjectOutputStream objectStream = null;
    boolean saved = false;
    try
    {
      // A null or empty fileName keeps the previous lastFileName, normally the one given to load.
      if ((fileName != null) && (fileName.length() != 0))
        this.lastFileName = fileName;
      // Replaces the whole file.
      fileStream = context.openFileOutput(this.lastFileName, Context.MODE_PRIVATE);
      objectStream = new ObjectOutputStream(fileStream);
      objectStream.writeObject(this);
      objectStream.flush();
      // Set only after writeObject and flush both succeed; any exception leaves it false.
      saved = true;
    }
    catch (Exception exception)
    {
      String message = "can not save user records: " + exception.toString();
    }
    PayUtils.closeQuietly(objectStream);
    PayUtils.closeQuietly(fileStream);
    return saved;
  }

  public final void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public final void setScreenOrientation(int screenOrientation)
  {
    this.ScreenOrientation = screenOrientation;
  }

  public final void setState(int state)
  {
    this.state = state;
  }
}
