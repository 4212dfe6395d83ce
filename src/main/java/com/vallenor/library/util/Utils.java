/*
 * Gathers unrelated static helpers: email checking, keeping a String-to-Integer map as one JSON
 * string in SharedPreferences, clamping a float, resolving a temporary redirect, converting a
 * Bundle to and from JSON, building debug text for bundles, maps, arrays and collections, HTML
 * parsing across API levels, and SHA-1 hashing to Base64. The methods hold no mutable state.
 * saveMap and loadIntegerMap pair up through the same key, and toJSON writes the type-tagged
 * objects that fromJSON reads back. The dump methods pass each value to dumpValue, which picks the
 * array or collection formatter.
 */
package com.vallenor.library.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class Utils
{
  private static final String TAG = "Utils";
  private static final boolean DEBUG = false;

  /**
   * Null or empty input fails through TextUtils.isEmpty before the platform email pattern is
   * matched against the whole string, so a leading space makes the check fail.
   */
  public static boolean isEmailValid(String email)
  {
    return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * Reads what saveMap wrote: the preference holds one JSON object string, and a missing key falls
   * back to "{}", giving an empty map. A null SharedPreferences also gives an empty map, never
   * null.
   */
  public static Map<String, Integer> loadIntegerMap(SharedPreferences sharedPreferences, String key)
  {
    final Map<String, Integer> integerMap = new HashMap<>();
    if (sharedPreferences != null)
    {
      try
      {
        String objectMapString = sharedPreferences.getString(key, new JSONObject().toString());
        JSONObject jsonObject = new JSONObject(objectMapString);
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext())
        {
          String k = keysItr.next();
          // The cast needs each JSON value to be an Integer; any exception, from the cast or from
          // parsing, ends the loop and the entries read so far are returned.
          Integer v = (Integer) jsonObject.get(k);
          integerMap.put(k, v);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return integerMap;
  }

  /**
   * Writes the map as one JSON object string under key, the format loadIntegerMap reads; a null
   * editor is returned as null.
   */
  public static SharedPreferences.Editor saveMap(SharedPreferences.Editor editor, String key, Map<String, Integer> map)
  {
    if (editor != null)
    {
      JSONObject jsonObject = new JSONObject(map);
      String jsonString = jsonObject.toString();
      // The removal is committed at once, together with any edits already pending on this editor,
      // while the new string is only staged: the caller still has to commit or apply the returned
      // editor to store it.
      editor.remove(key).commit();
      editor.putString(key, jsonString);
    }
    return editor;
  }

  /**
   * from and to may come in either order: getInRange(2, 3, 0) returns 2, inside [0, 3].
   */
  public static float getInRange(float value, float from, float to)
  {
    // The result is never below min(from, to) nor above max(from, to). For example,
    // getInRange(5, 0, 3) returns 3, and getInRange(-1, 0, 3) returns 0.
    return Math.min(Math.max(value, Math.min(from, to)), Math.max(from, to));
  }

  /**
   * Makes one blocking request and returns the Location target only when the response is 302; any
   * other status, a blank input or an IOException returns the input unchanged. Only one hop is
   * taken. Android rejects network calls on the main thread, so this has to run in the background.
   */
  public static String getRedirectUrl(String urlString)
  {
    String redirectUrl = urlString;
    if (!StringUtils.isBlank(redirectUrl))
    {
      HttpURLConnection con = null;
      try
      {
        con = (HttpURLConnection) new URL(urlString).openConnection();
        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
        {
          // A relative Location such as "/next" has no protocol and throws MalformedURLException,
          // an IOException, so the input is returned.
          URL location = new URL(con.getHeaderField("Location"));
          redirectUrl = location.toString();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (con != null)
        {
          // Runs on every path, so the connection is released even when reading the status fails.
          con.disconnect();
        }
      }
    }
    return redirectUrl;
  }

  /**
   * Each entry becomes an object with its toString() text under "value" and a type name under
   * "type"; an int 5 under "n" becomes "n": {"value":"5","type":"Integer"}. Values must be
   * non-null, since toString() is called before the type is checked. A JSONException stops the
   * loop and the entries converted so far are returned.
   */
  public static JSONObject toJSON(Bundle bundle)
  {
    JSONObject jsonBundle = new JSONObject();
    try
    {
      for (String key : bundle.keySet())
      {
        Object value = bundle.get(key);
        JSONObject jsonValue = new JSONObject();
        jsonValue.put("value", value.toString());
        // Any CharSequence is tagged "String", so styled text keeps only its characters.
        if (value instanceof CharSequence)
        {
          jsonValue.put("type", "String");
        }
        else if (value instanceof Character)
        {
          jsonValue.put("type", "Character");
        }
        else if (value instanceof Integer)
        {
          jsonValue.put("type", "Integer");
        }
        else if (value instanceof Long)
        {
          jsonValue.put("type", "Long");
        }
        else if (value instanceof Boolean)
        {
          jsonValue.put("type", "Boolean");
        }
        else if (value instanceof Float)
        {
          jsonValue.put("type", "Float");
        }
        else if (value instanceof Double)
        {
          jsonValue.put("type", "Double");
        }
        // Types outside this list, such as arrays or nested bundles, get no "type" and are left
        // out.
        if (jsonValue.has("type"))
        {
          jsonBundle.put(key, jsonValue);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonBundle;
  }

  /**
   * Rebuilds a Bundle from plain JSON values or from the tagged objects toJSON writes, so toJSON
   * followed by fromJSON restores each listed type. JSON arrays, JSONObject.NULL and tags with an
   * unknown type are skipped. A JSONException, such as a tagged object missing "type", stops the
   * loop and the bundle built so far is returned.
   */
  public static Bundle fromJSON(JSONObject jsonObject)
  {
    Bundle bundle = new Bundle();
    try
    {
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext())
      {
        String key = keys.next();
        Object value = jsonObject.get(key);
        if (!(value instanceof CharSequence))
        {
          if (value instanceof Character)
          {
            bundle.putChar(key, (Character) value);
          }
          else if (value instanceof Integer)
          {
            // Parsed JSON whole numbers come back as Integer when they fit in an int, so {"n":5}
            // lands here.
            bundle.putInt(key, (Integer) value);
          }
          else if (value instanceof Long)
          {
            bundle.putLong(key, (Long) value);
          }
          else if (value instanceof Boolean)
          {
            bundle.putBoolean(key, (Boolean) value);
          }
          else if (value instanceof Float)
          {
            bundle.putFloat(key, (Float) value);
          }
          else if (value instanceof Double)
          {
            bundle.putDouble(key, (Double) value);
          }
          else if (value instanceof JSONObject)
          {
            // A tagged object: the text in "value" is parsed by "type", so
            // {"value":"true","type":"Boolean"} gives putBoolean(key, true).
            JSONObject valueObject = ((JSONObject) value);
            String type = valueObject.getString("type");
            String stringValue = valueObject.getString("value");
            if ("String".equals(type))
            {
              bundle.putString(key, stringValue);
            }
            else if ("Character".equals(type))
            {
              bundle.putChar(key, stringValue.charAt(0));
            }
            else if ("Integer".equals(type))
            {
              bundle.putInt(key, Integer.parseInt(stringValue));
            }
            else if ("Long".equals(type))
            {
              bundle.putLong(key, Long.parseLong(stringValue));
            }
            else if ("Boolean".equals(type))
            {
              bundle.putBoolean(key, Boolean.parseBoolean(stringValue));
            }
            else if ("Float".equals(type))
            {
              bundle.putFloat(key, Float.parseFloat(stringValue));
            }
            else if ("Double".equals(type))
            {
              bundle.putDouble(key, Double.parseDouble(stringValue));
            }
          }
        }
        else
        {
          bundle.putString(key, value.toString());
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return bundle;
  }

  /**
   * Builds one line per entry as "<prefix> key: <key>, value: <value>, value.class: <class>", or a
   * single line when the bundle is empty or null.
   */
  public static void dumpBundle(String tag, String prefix, Bundle extras)
  {
    // the messages are built but not written anywhere
    if (extras != null)
    {
      if (extras.size() > 0)
      {
        for (String key : extras.keySet())
        {
          final Object value = extras.get(key);
          // With prefix "p" and Integer 7 under "id" the line is "p key: id, value: 7,
          // value.class: class java.lang.Integer".
          String message = prefix + " key: " + key + ", value: " + dumpValue(value) + ", value.class: " + ((value != null) ? value.getClass() : "null");
        }
      }
      else
      {
        String message = prefix + " no values!";
      }
    }
    else
    {
      String message = prefix + " no extras!";
    }
  }

  /**
   * Same lines as dumpBundle but for any Map; a null map also gets the "no extras!" text.
   */
  public static void dumpMap(String tag, String prefix, Map map)
  {
    // the messages are built but not written anywhere
    if (map != null)
    {
      if (map.size() > 0)
      {
        for (Object key : map.keySet())
        {
          final Object value = map.get(key);
          String message = prefix + " key: " + key + ", value: " + dumpValue(value) + ", value.class: " + ((value != null) ? value.getClass() : "null");
        }
      }
      else
      {
        String message = prefix + " no values!";
      }
    }
    else
    {
      String message = prefix + " no extras!";
    }
  }

  /**
   * Null is checked first because isArray calls getClass(); arrays and collections become
   * bracketed lists, anything else uses toString().
   */
  private static String dumpValue(Object value)
  {
    String valueStr = "NULL";
    if (value != null)
    {
      if (Utils.isArray(value))
      {
        valueStr = Utils.arrayToString(value);
      }
      else if (value instanceof Collection)
      {
        valueStr = Utils.collectionToString(((Collection) value));
      }
      else
      {
        valueStr = value.toString();
      }
    }
    return valueStr;
  }

  /**
   * The argument must be non-null, since getClass() is called on it.
   */
  public static boolean isArray(Object array)
  {
    return array.getClass().isArray();
  }

  /**
   * Lists the elements as "[a, b]": new int[]{1, 2} gives "[1, 2]", an empty array gives "[]" and
   * null gives "NULL".
   */
  public static String arrayToString(final Object array)
  {
    StringBuilder sb = new StringBuilder();
    if (array != null)
    {
      // use instanceof to identify arrays of primitives
      if (array instanceof char[])
      {
        char[] chars = (char[]) array;
        for (char value : chars)
        {
          // A non-empty builder means an element is already written, which is why the brackets are
          // only added after the loop.
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof boolean[])
      {
        for (boolean value : (boolean[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof int[])
      {
        for (int value : (int[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof long[])
      {
        for (long value : (long[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof float[])
      {
        for (float value : (float[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof double[])
      {
        for (double value : (double[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else if (array instanceof byte[])
      {
        for (double value : (byte[]) array)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      else
      { // not primitives - dump as objects
        // Any reference array such as String[] casts to Object[], since Java arrays are covariant.
        Object[] objectArray = (Object[]) array;
        for (Object value : objectArray)
        {
          if (sb.length() > 0) sb.append(", ");
          sb.append(value);
        }
      }
      sb.insert(0, "[");
      sb.append("]");
    }
    else
    {
      sb.append("NULL");
    }
    return sb.toString();
  }

  /**
   * Same format as arrayToString, in iteration order: a list of 1 and 2 gives "[1, 2]", an empty
   * one "[]" and null "NULL".
   */
  public static String collectionToString(final Collection collection)
  {
    StringBuilder sb = new StringBuilder();
    if (collection != null)
    {
      for (Object value : collection)
      {
        if (sb.length() > 0) sb.append(", ");
        sb.append(value);
      }
      sb.insert(0, "[");
      sb.append("]");
    }
    else
    {
      sb.append("NULL");
    }
    return sb.toString();
  }

  /**
   * Null becomes empty text. From API 24 the flag form is used with FROM_HTML_MODE_LEGACY, which
   * keeps the single-argument behavior on every version.
   */
  public static Spanned fromHtml(String html)
  {
    if (html == null)
    {
      html = "";
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    else
    {
      return Html.fromHtml(html);
    }
  }

  @SneakyThrows
  public static String toSHA1(final byte[] data)
  {
    final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
    final byte[] digest = messageDigest.digest(data);
    return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
