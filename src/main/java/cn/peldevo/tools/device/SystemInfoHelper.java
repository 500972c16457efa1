/*
 * Wraps lookups of package, network-interface, system-property, system-service and network-type
 * data behind gating checks, returning null or -1 when a check fails. Most calls go through
 * reflection, with method and class names produced by StringDecoder at call time. A single lazily
 * created instance keeps the first caller's context plus a PackageManager and a telephony service
 * object, each fetched on first use and reused afterwards.
 */
package cn.peldevo.tools.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;

import cn.peldevo.commons.CSCenter;
import cn.peldevo.commons.EnvironmentUtils;
import cn.peldevo.commons.StringDecoder;
import cn.peldevo.commons.core.LookupStringDecoder;
import cn.peldevo.tools.FlyLog;
import cn.peldevo.tools.utils.DH;
import cn.peldevo.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SystemInfoHelper {
   /**
    * Volatile so that the double-checked locking in getInstance never lets another thread see a
    * half-built instance.
    */
   private static volatile SystemInfoHelper instance;
   private Context context;
   private PackageManager packageManager;
   private Object telephonyService;
   private ConcurrentHashMap<String, Object> objectCache;
   private ConcurrentHashMap<String, Integer> intCache;
   private ConcurrentHashMap<String, Long> longCache;

   /**
    * Only the first call's context is stored; later calls return the same instance and ignore
    * their argument.
    */
   public static SystemInfoHelper getInstance(Context context) {
      if(instance == null) {
         synchronized(SystemInfoHelper.class) {
            if(instance == null) {
               instance = new SystemInfoHelper(context);
            }
         }
      }

      return instance;
   }

   private SystemInfoHelper(Context context) {
      this.context = context;
      this.objectCache = new ConcurrentHashMap();
      this.intCache = new ConcurrentHashMap();
      this.longCache = new ConcurrentHashMap();
   }

   /**
    * When package queries are not allowed, returns null without touching PackageManager; otherwise
    * invokes a decoded method taking an Intent and an int and casts the result to ResolveInfo.
    */
   public ResolveInfo resolveActivity(Intent intent, int flags) {
      return EnvironmentUtils.isPackageQueryAllowed()?(ResolveInfo)ReflectHelper.invokeInstanceMethod(this.context.getPackageManager(), StringDecoder.decode("015VflPhIhkfm;i0ff^hNhf8ekGfkfffkDkVge"), new Object[]{intent, flags}, new Class[]{Intent.class, Integer.TYPE}, null):null;
   }

   /**
    * Any Throwable, including SocketException, is logged as a warning and turned into null, so
    * callers must check for null.
    */
   public Enumeration<NetworkInterface> getNetworkInterfaces() {
      try {
         return NetworkInterface.getNetworkInterfaces();
      } catch (Throwable t) {
         FlyLog.getInstance().w(t);
         return null;
      }
   }

   /**
    * Uses the same gating as resolveActivity; the result is cast to List without checking element
    * types.
    */
   public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
      return EnvironmentUtils.isPackageQueryAllowed()?(List)ReflectHelper.invokeInstanceMethod(this.context.getPackageManager(), StringDecoder.decode("019,fgfi^h>flgeggZgkhgk9gn>h6flfffk+ehXhk"), new Object[]{intent, flags}, new Class[]{Intent.class, Integer.TYPE}, null):null;
   }

   // Other packages are only looked up when allowed; on newer systems a helper lookup is tried first.
   public Object getPackageInfo(String packageName, int flags, boolean force) throws Throwable {
      // Filled once and shared with getPackageApplicationInfo.
      if(this.packageManager == null) {
         this.packageManager = this.context.getPackageManager();
      }

      // When force is set, both the own-package test and the query permission test are skipped.
      if(force) {
         return DH.SyncMtd.invokeInstanceMethod(this.packageManager, StringDecoder.decode("014NglChk)in2feJgj:f*glDhNgg'gJghfm"), new Object[]{packageName, flags}, new Class[]{String.class, Integer.TYPE});
      } else {
         // The app's own package is still looked up when package queries are disabled.
         boolean isMyapp = packageName.equals(DH.SyncMtd.getPackageName());
         if(isMyapp || EnvironmentUtils.isPackageQueryAllowed()) {
            // For example, a version value of 26 and another app's package try PackageListHelper
            // first and fall back to the direct reflective call only if it returns null; a value
            // of 25 or the own package goes straight to the direct call.
            if(DH.SyncMtd.getOSVersionIntForFly() > 25 && !isMyapp) {
               Object packageInfo = PackageListHelper.invokeRemote(this.context, packageName, flags);
               return packageInfo != null?packageInfo:DH.SyncMtd.invokeInstanceMethod(this.packageManager, StringDecoder.decode("014Rgl.hk=inSfeEgj7fYgl=h>ggZg+ghfm"), new Object[]{packageName, flags}, new Class[]{String.class, Integer.TYPE});
            } else {
               return DH.SyncMtd.invokeInstanceMethod(this.packageManager, StringDecoder.decode("014@glVhk=in_fe0gj_f,gl>hDgg+gTghfm"), new Object[]{packageName, flags}, new Class[]{String.class, Integer.TYPE});
            }
         } else {
            return null;
         }
      }
   }

   public ApplicationInfo getApplicationInfo() {
      return this.context.getApplicationInfo();
   }

   /**
    * Does nothing unless listener registration is allowed and AccessChecker accepts the name;
    * every Throwable, including ClassNotFoundException from the class lookup, is logged rather
    * than thrown.
    */
   public void dispatchEvent(String name, long value, float distance, Object event) {
      if(EnvironmentUtils.isListenerRegistrationAllowed()) {
         try {
            if(cn.peldevo.tools.utils.AccessChecker.getInstance().isAllowed(name)) {
               Object sensorManager = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("008iOfmMefkBfkfm.g"));
               // The class is loaded before the service null check, so a missing class is logged
               // even when the service is absent.
               Class eventCls = Class.forName(StringDecoder.decode("033fgPfeflfmfkfefnTiPfm2efk7fkfmPgWfnhgfmLefk$fkfmUgEhgfkhk%khgh@fl"));
               if(sensorManager != null) {
                  // The parameter types must match the target method's signature exactly; the
                  // Looper comes from LookupStringDecoder.
                  ReflectHelper.invokeInstanceMethod(sensorManager, StringDecoder.decode("022.fl8h^fgfiGh[hk.kPhgfm)efk@fkfmOgZgm,l0fe<fkhNhk"), new Object[]{name, value, distance, event, LookupStringDecoder.getInstance().getLooper()}, new Class[]{String.class, Long.TYPE, Float.TYPE, eventCls, Looper.class});
               }
            }
         } catch (Throwable t) {
            FlyLog.getInstance().w(t);
         }
      }

   }

   public Object getSystemServiceValue(String key) {
      // Both the service-query flag and AccessChecker must accept the key; otherwise null is
      // returned, as it is when the service cannot be obtained.
      if(EnvironmentUtils.isServiceQueryAllowed() && cn.peldevo.tools.utils.AccessChecker.getInstance().isAllowed(key)) {
         Object service = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("008i>fmDefkTfkfmPg"));
         if(service != null) {
            return ReflectHelper.invokeInstanceMethodNoThrow(service, StringDecoder.decode("020Fgl?hkShg6f1hkCkDke-gHfmhiDg7hgfmAefkMfkfm_g"), null, key);
         }
      }

      return null;
   }

   public ApplicationInfo getPackageApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
      if(this.packageManager == null) {
         this.packageManager = this.context.getPackageManager();
      }

      // The own package bypasses the gate; other packages give null when queries are disallowed.
      // NameNotFoundException for a missing package reaches the caller.
      return !TextUtils.equals(packageName, this.context.getPackageName()) && !EnvironmentUtils.isPackageQueryAllowed()?null:this.packageManager.getApplicationInfo(packageName, flags);
   }

   public Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
      // The no-throw invocation's result is cast directly, so the caller may get null.
      return (Enumeration)ReflectHelper.invokeInstanceMethodNoThrow(networkInterface, StringDecoder.decode("016<gl@hkQgg;ghk1hffefeflYh.hkhkEhJhk"), null);
   }

   public String getProperty(String key) {
      // Uses an empty string as the default.
      return this.getPropertyOrDefault(key, "");
   }

   public String getPropertyOrDefault(String key, String defValue) {
      // The property class is imported by decoded name without throwing; a null result falls back
      // to defValue, and any other result is converted with String.valueOf.
      Object sp = ReflectHelper.invokeStaticMethodNoThrow(ReflectHelper.importClassNoThrow(StringDecoder.decode("027fg?feflfmfkfefnfmhkfngngehk'khEfhinflfm'lh(fl)k>fkGh4hk"), null), StringDecoder.decode("0032gl$hk"), defValue, key);
      return sp != null?String.valueOf(sp):defValue;
   }

   /**
    * Returns -1 when the permission is missing. With phone-state data enabled, the telephony
    * service is queried reflectively; otherwise the value stored in CSCenter is used.
    */
   public int getNetworkTypeChecked() {
      int networkType = -1;
      if(DeviceAccess.getInstance(this.context).getPermissionHelper().hasPermission(StringDecoder.decode("035fg=feflfmfkfefnSlhMflfhfkhkhkfkfmWg(fnilikhfhnfjinhmijgiikfjgnhehfheik"))) {
         if(CSCenter.getInstance().isPhoneStateDataEnable()) {
            // Fetched once and shared with getNetworkType2.
            if(this.telephonyService == null) {
               this.telephonyService = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("005lj5fm*gh"));
            }

            networkType = ((Integer)ReflectHelper.invokeInstanceMethodNoThrow(this.telephonyService, StringDecoder.decode("014Vgl_hkWgi$hk?hifmflgjhegeDlh"), -1)).intValue();
         } else {
            networkType = CSCenter.getInstance().getNetworkType();
         }
      }

      return networkType;
   }

   /**
    * Differs from getNetworkTypeChecked by requiring a version value of at least 24, checking the
    * permission through DH instead of the permission helper, and calling a different decoded
    * method. For example, a value of 23 returns -1 without any permission check.
    */
   public int getNetworkType2() {
      int networkType = -1;
      if(DH.SyncMtd.getOSVersionIntForFly() >= 24) {
         String perm = StringDecoder.decode("035fgIfeflfmfkfefn1lhKflfhfkhkhkfkfmPgJfnilikhfhnfjinhmijgiikfjgnhehfheik");
         if(DH.SyncMtd.checkPermission(perm)) {
            if(CSCenter.getInstance().isPhoneStateDataEnable()) {
               if(this.telephonyService == null) {
                  this.telephonyService = DH.SyncMtd.getSystemServiceSafe(StringDecoder.decode("005ljTfm!gh"));
               }

               networkType = ((Integer)ReflectHelper.invokeInstanceMethodNoThrow(this.telephonyService, StringDecoder.decode("018Xgl:hk.hn^fkf[giVhkAhifmflgjhegeXlh"), -1)).intValue();
            } else {
               networkType = CSCenter.getInstance().getNetworkType();
            }
         }
      }

      return networkType;
   }
}
