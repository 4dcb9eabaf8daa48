/*
 * Shows the detail page for one station. onCreate reads the "station_code" extra, then either
 * reuses the fragment restored under the tag "InoculationDetailFragment" or adds a new one into
 * R.id.fg_root. Messages 2044 and 2045 reaching handleStateMessage are passed to whichever child
 * fragment the detail fragment's current tab index selects. The activity hides that fragment's
 * title bar on every resume and stops the BDLocationManager singleton's service on every stop.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.BDLocationManager;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.InoculationDetailFragment;

/**
 * <p>
 * (1) 门诊详情
 */
public class InoculationPointDetialActivity extends BasicActivity {


    private final String TAG = InoculationPointDetialActivity.class.getSimpleName();
    private FragmentManager mFragmentManager;
    public InoculationPointLogic inoculationPointLogic;
    /**
     * Created with the activity so onResume and handleStateMessage can use the same instance that
     * initFragment adds; on recreation it is replaced by the restored instance found by tag.
     */
    private InoculationDetailFragment mDetailFragment = new InoculationDetailFragment();

    /**
     * Holds the "station_code" extra, which SelectInoculationPointActivity puts when a station row
     * is tapped; getStringExtra gives null if the launching intent lacks it.
     */
    public String stationCode;

    @Override
    protected void initLogics() {
        inoculationPointLogic = new InoculationPointLogic();
        inoculationPointLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment, because the transaction adds the fragment
        // into R.id.fg_root, which comes from this layout.
        setContentView(R.layout.activity_inoculation_point_detail_layout);
        mFragmentManager = getSupportFragmentManager();
        initViews();
        initValues();
        registerListener();
        // The tag looked up here must match the one used in initFragment. On recreation the
        // framework restores the old fragment, and a failed lookup would add a second one into the
        // same container.
        InoculationDetailFragment restored = savedInstanceState == null ? null
                : (InoculationDetailFragment) mFragmentManager.findFragmentByTag("InoculationDetailFragment");
        if (restored != null) {
            mDetailFragment = restored;
        } else {
            initFragment();
        }

    }


    private void initViews() {

    }

    private void initValues() {
        setTitleBar(true, "门诊详情", false);
        stationCode = getIntent().getStringExtra("station_code");
    }

    private void registerListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so the title bar is hidden again each time
        // the activity returns to the foreground.
        mDetailFragment.setTitleBarGone();
    }


    protected void initFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fg_root, mDetailFragment, "InoculationDetailFragment");
        transaction.commit();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Both cases route by mDetailFragment.mTabCurrentIndex: 0 goes to infoFragment, 1 to
        // programFragment and 2 to processFragment. A null child fragment or any other index drops
        // the message. For example, a 2044 that arrives while tab 1 is shown and programFragment
        // exists calls programFragment.loadingSuccess with the cast detail info.
        switch (msg.what) {
            case 2044:
                // The cast runs before the tab check, so msg.obj must be an
                // InoculationPointDetailInfo or null for every 2044 message, including one that is
                // then dropped.
                InoculationPointDetailInfo pointDetailInfo = (InoculationPointDetailInfo) msg.obj;
                if (mDetailFragment.mTabCurrentIndex == 0) {

                    if (mDetailFragment.infoFragment != null) {
                        mDetailFragment.infoFragment.loadingSucess(pointDetailInfo);
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 1) {

                    if (mDetailFragment.programFragment != null) {
                        mDetailFragment.programFragment.loadingSuccess(pointDetailInfo);
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 2) {

                    if (mDetailFragment.processFragment != null) {
                        mDetailFragment.processFragment.loadingSuccess(pointDetailInfo);
                    }
                }
                break;
            case 2045:
                if (mDetailFragment.mTabCurrentIndex == 0) {

                    if (mDetailFragment.infoFragment != null) {
                        mDetailFragment.infoFragment.loadingFailure();
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 1) {

                    if (mDetailFragment.programFragment != null) {
                        mDetailFragment.programFragment.loadingFailure();
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 2) {

                    if (mDetailFragment.processFragment != null) {
                        mDetailFragment.processFragment.loadingFailure();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop each time the activity leaves view, not only when it finishes.
        BDLocationManager.getInstance().stopService();
    }
}
