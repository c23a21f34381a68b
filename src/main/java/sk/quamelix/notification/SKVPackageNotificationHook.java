/*
 * Reposts, cancels and clears notifications for packages running inside the virtual environment,
 * using the host context's NotificationManager. Each call first resolves an owning package,
 * falling back to the host package when none is given, and skips packages found in
 * silentapps.notifyBlackList. It then calls Init, which creates a channel named after that package
 * and caches the manager. Posting copies the incoming Notification field by field into a new
 * builder on that channel. Every call overwrites the instance fields lpContext, channelName and
 * manager, while is_innitialize is static and shared by all instances.
 */
package sk.quamelix.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lody.virtual.client.core.VirtualCore;

import sk.quamelix.manager.silentapps;
import sk.quamelix.provider.BanNotificationProvider;

public class SKVPackageNotificationHook {
    private Context lpContext = null;
    /**
     * Holds the channel id set by the most recent call, and posting assigns the rebuilt
     * notification to this channel.
     */
    private String channelName = "channel_name";
    private NotificationManager manager = null;
    /**
     * Because this flag is static, the stored-ban lookup runs once per process, for whichever
     * package arrives first.
     */
    static boolean is_innitialize = false;

    public SKVPackageNotificationHook(){ }

    /**
     * Only the first call across all instances consults BanNotificationProvider. If a value is
     * stored under the package name, that package is added to the blacklist, with a null argument
     * meaning the host package. The flag is set even when the lookup throws, so a failed lookup is
     * not retried.
     */
    public void try_get_in_BannedList(String str)
    {
        try {
            if(!is_innitialize){
                if(str == null){
                    str = VirtualCore.get().getHostPkg();
                }
                if(!silentapps.notifyBlackList.contains(str)){
                    String flag = BanNotificationProvider.getString(VirtualCore.get().getContext(), str);
                    if(flag != null) {
                        silentapps.notifyBlackList.add(str);
                    }
                }
                is_innitialize = true;
            }
        } catch (Throwable e) {
            is_innitialize = true;
            e.printStackTrace();
        }
    }

    /**
     * Takes the host context on first use and records channelID as the current channel. On Android
     * O and later it registers a high-importance channel, hidden on the lock screen, whose id and
     * name are both the package name. An empty channelID skips channel creation, but the manager
     * is still cached on every call.
     */
    private void Init(String channelID , int importance){
        if(lpContext == null) lpContext = VirtualCore.get().getContext();
        channelName = channelID;
        NotificationChannel notificationChannel = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            if(!channelName.equals(""))
                notificationChannel = new NotificationChannel (channelName ,channelName ,NotificationManager.IMPORTANCE_HIGH ); //创建通知渠道
            if(notificationChannel!= null) {
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationChannel.setDescription("Saudis background notification service.");
            }
        }
        NotificationManager manager=(NotificationManager)
                lpContext.getSystemService(Context.NOTIFICATION_SERVICE); //获取 notificationManager ，通过其来管理通知。
        this.manager = manager;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && !channelName.equals("") && notificationChannel != null)
            manager.createNotificationChannel(notificationChannel); //有了 notificationChannel ，这里就可以应用到经过创建的 NotificationManager 上
    }

    /**
     * Returns true when the notification is null or its package is blacklisted, in which case
     * nothing is posted. Returns false when no manager was obtained or notify throws. Errors from
     * the ban lookup or Init are only logged, so posting goes on with the fields left by earlier
     * calls.
     */
    public boolean ProcessNotificationWithTag(String opPkgOld, String tag, int id , Notification notification) {
        if(notification == null) return true;
        String opPkg = null;
        try{
            try_get_in_BannedList(opPkgOld);
            if(opPkgOld == null){
                opPkg = VirtualCore.get().getHostPkg();
            }
            else
            {
                if(silentapps.notifyBlackList.contains(opPkgOld)){
                    return true;
                }
                else
                    opPkg = opPkgOld;
            }
            Init(opPkg,id);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        // The copy carries over actions, extras, icons, color, both intents, visibility, the
        // public version, and the auto-cancel and ongoing flags. Its time is reset to now and its
        // channel is forced to the package's channel.
        Notification.Builder builder = new Notification.Builder(lpContext);
        if(notification.actions != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH)
        {
            try{
                for (Notification.Action ac:notification.actions) {
                    builder.addAction(ac);
                }
            }
            catch (Throwable e){
                e.printStackTrace();
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH){
            builder.addExtras(notification.extras);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) builder.setChannelId(channelName);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setCategory(notification.category);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) builder.setSmallIcon(notification.getSmallIcon());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) builder.setLargeIcon(notification.getLargeIcon());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setColor(notification.color);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(notification.contentIntent);
        builder.setDeleteIntent(notification.deleteIntent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(notification.visibility);
        if((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) builder.setAutoCancel(true);
        if((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) builder.setOngoing(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setPublicVersion(notification.publicVersion);

        if(this.manager == null){
            return false;
        }

        try{
            // Everything is posted from the host, so tag and id pairs share one space across all
            // virtual packages.
            this.manager.notify(tag , id , builder.build());
            return true;
        }
        catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same flow as ProcessNotificationWithTag but posts with the id alone, which
     * NotificationManager treats as a null tag.
     */
    public boolean ProcessNotificationWithoutTag(String opPkgOld, int id , Notification notification) {
        if(notification == null) return true;
        String opPkg = null;
        try{
            try_get_in_BannedList(opPkgOld);
            if(opPkgOld == null){
                opPkg = VirtualCore.get().getHostPkg();
            }
            else
            {
                if(silentapps.notifyBlackList.contains(opPkgOld)){
                    return true;
                }
                else
                    opPkg = opPkgOld;
            }
            Init(opPkg,id);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        Notification.Builder builder = new Notification.Builder(lpContext);
        if(notification.actions != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH)
        {
            try{
                for (Notification.Action ac:notification.actions) {
                    builder.addAction(ac);
                }
            }
            catch (Throwable e){
                e.printStackTrace();
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH){
            builder.addExtras(notification.extras);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) builder.setChannelId(channelName);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setCategory(notification.category);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) builder.setSmallIcon(notification.getSmallIcon());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) builder.setLargeIcon(notification.getLargeIcon());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setColor(notification.color);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(notification.contentIntent);
        builder.setDeleteIntent(notification.deleteIntent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setVisibility(notification.visibility);
        if((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) builder.setAutoCancel(true);
        if((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) builder.setOngoing(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builder.setPublicVersion(notification.publicVersion);

        if(this.manager == null){
            return false;
        }

        try{
            this.manager.notify(id , builder.build());
            return true;
        }
        catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null tag cancels the notification posted without a tag. Unlike posting, no stored-ban
     * lookup happens here.
     */
    public boolean ProcessCancelNotificationWithTag(String opPkgOld, String tag, int id) {
        String opPkg = null;
        try {
            if(opPkgOld == null){
                opPkg = VirtualCore.get().getHostPkg();
            }
            else
            {
                // A cancel for a blacklisted package is reported as done without touching the
                // manager.
                if(silentapps.notifyBlackList.contains(opPkgOld)){
                    return true;
                }
                else
                    opPkg = opPkgOld;

            }
            Init(opPkg,id);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        if(this.manager == null) return false;

        try {
            manager.cancel(tag,id);
            return true;
        }
        catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does not check the blacklist. Because all packages post through the host, cancelAll removes
     * every notification the host has posted, not only those of opPkgOld.
     */
    public boolean ProcessRemoveAll(String opPkgOld) {
        String opPkg = null;
        try {
            if(opPkgOld == null){
                opPkg = VirtualCore.get().getHostPkg();
            }
            else
            {
                opPkg = opPkgOld;
            }
            Init(opPkg,1);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        if(this.manager == null) return false;

        try {
            manager.cancelAll();
            return true;
        }
        catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the channel named after opPkg on Android O and later, then removes that package's
     * stored ban flag. The in-memory blacklist is left unchanged. Returns true even when removing
     * the flag throws.
     */
    public boolean CleanPackage(String opPkg)
    {
        if(lpContext == null) lpContext = VirtualCore.get().getContext();
        channelName = opPkg;
        NotificationManager manager=(NotificationManager)
                lpContext.getSystemService(Context.NOTIFICATION_SERVICE); //获取 notificationManager ，通过其来管理通知。
        this.manager = manager;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) this.manager.deleteNotificationChannel(channelName);
        try{
            String flag = BanNotificationProvider.getString(VirtualCore.get().getContext(), opPkg);
            if(flag != null) BanNotificationProvider.remove(VirtualCore.get().getContext(), opPkg);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        return true;
    }
}
