/*
 * Debug screen that lists a fixed set of activity classes and shows the device's build fields.
 * onCreate fills a ClassListAdapter with four classes in display order and notifies it once, then
 * formats seven Build fields into a text view. Tapping a row runs the listener registered for that
 * class, or, when none was registered, starts that activity. A separate handler opens the system's
 * battery-optimization screens for this package.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.GroupInviteDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class DebugActivity_yimin extends SwipeBackActivity {

    AppCompatActivity hostActivity = this;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickTopButton(View v) {

    }

    /**
     * If the app is already exempt from battery optimization, opens the system list of exemptions;
     * otherwise asks the system to exempt this package, with the package: URI naming it.
     */
    public void onClickRequestBattOpti(View v) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } else {
            Intent batteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            batteryIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(batteryIntent);
        }
    }

    public void onClickTopButton2(View v) {
    }

    public void onClickX(View v) {
    }


    TextView deviceInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DebugActivity_yimin.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_yimin);

        deviceInfoText = (TextView) findViewById(R.id.tv);
        // Rows are listed vertically by a LinearLayoutManager.
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        ClassListAdapter adapter = new ClassListAdapter();
        recyclerView.setAdapter(adapter);
        // Insertion order is display order; addActivity registers each class with a null listener,
        // so these rows start their activity on tap.
        adapter.addActivity(DesktopLoginStatusActivity.class);
        adapter.addActivity(DebugMeFragmentActivity_yimin.class);
        adapter.addActivity(SelectLocationActivityV2.class);
        adapter.addActivity(GroupInviteDetailActivity.class);


        // addActivity does not notify the adapter itself, so one notify after all additions
        // refreshes the list.
        adapter.notifyDataSetChanged();


        final String manufacturer = Build.MANUFACTURER;
        String board = Build.BOARD;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;


        String format = "manu=%s, board=%s, brand=%s, device=%s, hardware=%s, model=%s, product=%s";
        // Locale.US keeps the output independent of the device locale; the seven placeholders are
        // filled in the order listed.
        format = String.format(Locale.US, format, manufacturer, board, brand, device, hardware, model, product);
        deviceInfoText.setText(format);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Key and lifecycle overrides only add NBS hooks around the super calls, naming this class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DebugActivity_yimin.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DebugActivity_yimin.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DebugActivity_yimin.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DebugActivity_yimin.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DebugActivity_yimin.class.getName());
        super.onStop();
    }

    /**
     * Holds rows as a list of classes plus a map from class to optional click listener. Adding the
     * same class twice yields two rows but one map entry, with the later listener replacing the
     * earlier one.
     */
    static class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {

        List<Class<?>> activityClasses = new ArrayList<>();
        Map<Class<?>, View.OnClickListener> clickListeners = new HashMap<>();

        public ClassListAdapter() {
        }

        @Override
        public int getItemCount() {
            // The list is created at declaration, so the null branch returns 0 only if the field
            // is set to null elsewhere.
            return activityClasses == null ? 0 : activityClasses.size();
        }

        public void addActivity(Class<?> clz) {
            addActivityWithListener(clz, null);
        }

        /**
         * A null listener is stored as a real map entry; the holder's click code treats it like a
         * missing one and starts the activity.
         */
        public void addActivityWithListener(Class<?> clz, View.OnClickListener l) {
            activityClasses.add(clz);
            clickListeners.put(clz, l);
        }

        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            Class<?> clz = activityClasses.get(position);
            // The title is the class's simple name; the subtitle is the same fixed text on every
            // row.
            holder.titleView.setText(clz.getSimpleName());
            holder.subtitleView.setText("hello sucker :)");
        }

        @Override
        public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_2 supplies the text1 and text2 views that ClassViewHolder looks up.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new ClassViewHolder(view);
        }

        /**
         * Non-static inner class, so clicks can reach the enclosing adapter's clickListeners map.
         */
        class ClassViewHolder extends RecyclerView.ViewHolder {

            TextView titleView, subtitleView;

            ClassViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(android.R.id.text1);
                subtitleView = (TextView) itemView.findViewById(android.R.id.text2);
                // The listener is attached once per holder and reads getLayoutPosition at click
                // time, so a recycled holder resolves to the row it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ClassListAdapter adapter = getAdapter();
                        Class<?> clz = adapter.activityClasses.get(getLayoutPosition());
                        View.OnClickListener clickListener = clickListeners.get(clz);
                        if (clickListener != null) {
                            // A registered listener is called with null as its view argument.
                            clickListener.onClick(null);
                        } else {
                            // The row view's context starts the activity, with an explicit intent
                            // to the listed class.
                            Context context = view.getContext();
                            context.startActivity(new Intent(context, clz));
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            final ClassListAdapter getAdapter() {
                return ClassListAdapter.this;
            }
        }
    }

    public static class DebugConfig {

    }
}
