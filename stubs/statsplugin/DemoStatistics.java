// Stand-in for a statistics plugin (a class that config SDK_STATISTICS_PLUGIN names, e.g. an analytics
// vendor's adapter), which is not part of this project and not on Maven Central. It sends nothing
// anywhere: it keeps each event it receives in order and logs it.
package statsplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.proxy.statistics.StatisticsProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Statistics plugin stand-in; the events it got are in {@link #events}. */
public class DemoStatistics extends StatisticsProxy {

    private static final String TAG = "DemoStatistics";

    public static final List<String> events = new ArrayList<>();

    @Override
    public void initChannel(Context context, Activity activity, JSONObject adconfig) {
        record("init");
    }

    @Override
    public void onApplicationCreate(Application application) {
        record("onApplicationCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        record("onCreate");
    }

    @Override
    public void onStart() {
        record("onStart");
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onRestart() {
        record("onRestart");
    }

    @Override
    public void setRegisterAccountID(String accountID) {
        record("register:" + accountID);
    }

    @Override
    public void setLoginSuccess(String accountID) {
        record("login:" + accountID);
    }

    @Override
    public void setGameEvent(RoleParam roleParam, String eventName) {
        record(eventName + ":" + (roleParam == null ? null : roleParam.getRoleId()));
    }

    private void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
