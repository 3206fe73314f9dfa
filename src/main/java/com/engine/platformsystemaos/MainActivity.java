/*
 * Hosts the engine. onCreate loads the native library, stores the activity in a static field and
 * builds a handler on the main thread. It then reports the APK path to the engine, shows a GL view
 * and lays a FrameLayout over it. Lifecycle callbacks, activity results and destruction are
 * forwarded in list order to each registered ActivityEventDispatcher, starting with the four added
 * at the end of onCreate. A broadcast receiver and a phone listener turn screen and call changes
 * into onStart and onStop, and battery and shutdown notices into JSON "system" events. The back
 * key and a long power press go to the engine instead of the default handling.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Created in onCreate with no looper argument, so it posts to the main thread. It is null
     * until onCreate reaches it, so helpers such as CTextFieldAOS must only be built after that.
     */
    public static Handler mHandler;

    /**
     * Callbacks walk this list with for-each, so dispatchers must not be added or removed from
     * inside a dispatcher callback.
     */
    List<ActivityEventDispatcher> _activityEventDispatcher = new ArrayList<ActivityEventDispatcher>();

    private GLSurfaceView	m_View;
    private FrameLayout m_Layout;

    private static MainActivity _instance = new MainActivity();
    public  static MainActivity getInstance() {
        return _instance;
    }
    /**
     * Set in onCreate to the running activity and read by other classes through GetThis; null
     * until then.
     */
    private static MainActivity m_This;
    public  static MainActivity GetThis() {
        return m_This;
    }

    /**
     * True from the start of onPause until onResume has called super. It is static so any class
     * can read it.
     */
    private static boolean m_AppIsBackground = false;
    public static boolean GetAppIsBackground() {
        return m_AppIsBackground;
    }

    private View mDecorView;

    /**
     * sourceLocation is used as given, while destLocation is resolved under the external storage
     * directory. The result is false only when an exception is thrown. If storage is not writable
     * or the source is missing, nothing is copied and the result is still true.
     */
    public static boolean copyFile(String sourceLocation, String destLocation)
    {
        boolean bResult = true;

        try{
            File sd = Environment.getExternalStorageDirectory();
            if(sd.canWrite())
            {
                File src = new File(sourceLocation);
                File dst = new File(Environment.getExternalStorageDirectory(), destLocation);

                // FileOutputStream opens an existing destination without append, so its old
                // contents are replaced.
                if(!(dst.exists())) {
                    dst.createNewFile();
                }

                if(src.exists()) {
                    // Both streams close even when the copy fails.
                    try (InputStream  in  = new FileInputStream(src);
                         OutputStream out = new FileOutputStream(dst)) {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in chunks of up to 1024 bytes until read returns -1. For example,
                        // a 2500-byte file is written as 1024, 1024 and 452 bytes.
                        while((len = in.read(buf)) > 0){
                            out.write(buf, 0, len);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            bResult = false;
            ex.printStackTrace();
        }

        return bResult;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        Log.d("PlatformAOS", "onCreate");

        try {
            // Loaded before the EngineBridge calls below, since those methods are native.
            System.loadLibrary( "playus_engine" );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate( savedInstanceState );
        Log.d("PlatformAOS", "onCreate 1");

        // Stored before StartApp and CJavaUtil.Init run, so code they reach can already use
        // GetThis.
        m_This = this;

        m_Layout = new FrameLayout( this );
        // These params fill the parent in both directions and are reused below when the layout is
        // added as content.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0 );
        m_Layout.setLayoutParams( Params );

        Log.d("PlatformAOS", "onCreate 2");

        StartApp();

        Log.d("PlatformAOS", "onCreate 3");

        Log.d("PlatformAOS", "onCreate 4");

        CJavaUtil.Init(this);

        Log.d("PlatformAOS", "onCreate 6");

        // Built here, on the main thread, so runnables posted by other classes run on the UI
        // thread. handleMessage ignores plain messages, so only posted runnables have any effect.
        mHandler = new Handler(  ) {
            @Override
            public void handleMessage( Message msg ) {
            }
        };

        AsyncTask<Void, Void, Integer> initTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground( Void... params ) {
                return 0;
            }

            @Override
            protected void onPostExecute( Integer progress ) {
            }
        };

        // GetApkFilePath throws if the package cannot be found, which ends onCreate here before
        // any view is set.
        EngineBridge.OnInitSystem( GetApkFilePath(), getPackageName() );

        Log.d("PlatformAOS", "onCreate 7");

        m_View = new CGL2View( this, true, 16, 0 );
        // setContentView replaces the content, so the FrameLayout goes in after it, over the GL view.
        // Views added later through addContentView are layered over the GL view too.
        setContentView( m_View );
        addContentView(m_Layout, Params);

        Log.d("PlatformAOS", "onCreate 8");

        // Saved for onWindowFocusChanged, which sets the immersive flags on it.
        mDecorView = getWindow().getDecorView();

        //dispatcher 등록
        _activityEventDispatcher.add(new ActivityEventToEngine());
        // List order is delivery order: ActivityEventToEngine, added first, receives each callback
        // before these.
        _activityEventDispatcher.add(new CInApp());
        _activityEventDispatcher.add(new CGoogleLogin());
        _activityEventDispatcher.add(new CAdMob());
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied on every focus gain, so the full-screen flags are set again whenever the window
        // gets focus back. IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and hide
        // again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    public void AddActivityEventDispatcher(ActivityEventDispatcher disp)
    {
        // The list allows duplicates; a dispatcher added twice receives each callback twice.
        _activityEventDispatcher.add(disp);
    }

    public void RemoveActivityEventDispatcher(ActivityEventDispatcher disp)
    {
        // List.remove takes out only the first equal entry.
        _activityEventDispatcher.remove(disp);
    }

    /**
     * Lays the child over the game with the given LayoutParams.
     */
    public void AddView( View Child, FrameLayout.LayoutParams p) {
        m_Layout.addView( Child, p );
    }

    public void RemoveView( View Child ) {
        m_Layout.removeView( Child );
    }

    public void InitPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
        // If the service is missing, no listener is registered, so calls never trigger onStop or
        // onStart. An error from listen is only printed.
        if ( null != telephonyManager ) {
            MyPhoneStateListener phoneListener = new MyPhoneStateListener();

            try {
                telephonyManager.listen( phoneListener, PhoneStateListener.LISTEN_CALL_STATE );
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }

    public class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged( int nState, String incomingNumber ) {
            // Ringing runs this activity's onStop, which notifies every dispatcher, and idle runs
            // onStart. Off-hook matches neither case, so answering a call adds nothing more.
            switch ( nState ) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    Log.d("PlatformAOS", "Call onResume");
                    onStart();
                } break;
                case TelephonyManager.CALL_STATE_RINGING: {
                    Log.d("PlatformAOS", "Call onPause");
                    onStop();
                } break;
            }
        }
    }

    public String GetApkFilePath() {
        PackageManager packMgmr = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            String strPackName = getPackageName();
            applicationInfo = packMgmr.getApplicationInfo( strPackName, 0 );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();

            throw new RuntimeException( "Unable to locate assets, aborting..." );
        }

        // sourceDir is the path of the installed APK, which onCreate passes to the engine.
        return applicationInfo.sourceDir;
    }

    public void StartApp() {
        // 화면 켜짐, 꺼짐, 밧데리 부족, 밧데리 정상 등의 시스템 액션을 받아옴
        IntentFilter filter = new IntentFilter( Intent.ACTION_SCREEN_ON );
        filter.addAction( Intent.ACTION_SCREEN_OFF );
        filter.addAction( Intent.ACTION_BATTERY_LOW );
        filter.addAction( Intent.ACTION_BATTERY_OKAY );
        filter.addAction( Intent.ACTION_SHUTDOWN );
        // Registered once per onCreate and unregistered in onDestroy or ManualDestroy.
        registerReceiver( m_BroadcastReceiver, filter );

        // Volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        InitPhoneListener();

        // Keeps the display on while this window is visible.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        boolean bResult = true;
        // A long press of the power key pauses the engine and is not passed on.
        if ( ( keyCode == KeyEvent.KEYCODE_POWER ) && ( event.isLongPress() ) ) {
            bResult = false;

            EngineBridge.OnAppPause();
        } else {
            bResult = super.onKeyDown( keyCode, event );
        }

        return bResult;
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        boolean bResult = true;
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK: {
                EngineBridge.OnBack();

                // Back bypasses super.onKeyUp, so the default back action does not run here; the
                // engine decides what back does.
                bResult = false;
            } break;
            default: {
                bResult = super.onKeyUp( keyCode, event );
            } break;
        }

        return bResult;
    }

    @Override
    protected void onPause() {
        Log.d("PlatformAOS", "onPause");
        // The flag is set before the dispatchers run, so they already see the app as in the
        // background.
        m_AppIsBackground = true;

        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnPause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("PlatformAOS", "onStop");

        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnStop();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.d("PlatformAOS", "onResume");

        super.onResume();

        // Here super.onResume is called before the flag clears and the dispatchers run, the
        // reverse of onPause's order.
        m_AppIsBackground = false;

        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnResume();
        }
    }

    @Override
    protected void onStart() {
        Log.d("PlatformAOS", "onStart");

        super.onStart();

        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnStart();
        }
    }

    @Override
    protected void onRestart() {
        Log.d("PlatformAOS", "onRestart");

        super.onRestart();

        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnRestart();
        }
    }

    BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        // Sends {"event":"system","status":...} to the engine; battery and shutdown notices both
        // use it.
        protected void SendBatteryEvent(String strStatus) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "system");
                jsonObj.put("status", strStatus);
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive( Context context, Intent intent ) {
            // Screen on and off reuse the activity's own onStart and onStop, which call super and
            // notify every dispatcher.
            if ( intent.getAction().equals( Intent.ACTION_SCREEN_ON ) ) {
                Log.d("PlatformAOS", "ScreenOn onResume");

                onStart();
            } else if ( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) ) {
                Log.d("PlatformAOS", "ScreenOn onPause");

                onStop();
            } else if ( intent.getAction().equals( Intent.ACTION_BATTERY_LOW ) ) {
                Log.d("PlatformAOS", "Battery low");

                SendBatteryEvent("batteryLow");
            } else if ( intent.getAction().equals( Intent.ACTION_BATTERY_OKAY ) ) {
                Log.d("PlatformAOS", "Battery ok");

                SendBatteryEvent("batteryOkay");
            } else if( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED ) ) {
                Log.d("PlatformAOS", "Battery changed");

                SendBatteryEvent("batteryChanged");
            } else if ( intent.getAction().equals( Intent.ACTION_SHUTDOWN ) ) {
                Log.d("PlatformAOS", "ShutDown");

                SendBatteryEvent("shutDown");
            }
        }
    };

    /**
     * Tears down in order: each dispatcher's OnDestroy, receiver removal, a 300 ms pause, then
     * moving the task back, finishing and killing the process.
     */
    public void ManualDestroy() {
        Iterator<ActivityEventDispatcher> i = _activityEventDispatcher.iterator();
        while(i.hasNext()) {
            ActivityEventDispatcher disp = i.next();
            disp.OnDestroy();
        }

        if ( null != m_BroadcastReceiver ) {
            unregisterReceiver( m_BroadcastReceiver );
        }

        try {
            Thread.sleep( 300 );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }

        moveTaskToBack( true );
        finish();
        // Ends the whole process, not only this activity.
        android.os.Process.killProcess( android.os.Process.myPid() );
    }

    @Override
    public void onDestroy() {
        Log.d("PlatformAOS", "onDestroy");

        // Same teardown as ManualDestroy but without the pause, and with super.onDestroy called
        // before the process is ended.
        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            disp.OnDestroy();
        }

        if ( null != m_BroadcastReceiver ) {
            unregisterReceiver( m_BroadcastReceiver );
        }

        super.onDestroy();

        moveTaskToBack( true );
        finish();
        android.os.Process.killProcess( android.os.Process.myPid() );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        for(ActivityEventDispatcher disp : _activityEventDispatcher)
        {
            // Every dispatcher receives every result, so each must check requestCode itself, for
            // example against the codes in Const.
            disp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("PlatformAOS", "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission sees the result before the framework's own handling runs.
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
