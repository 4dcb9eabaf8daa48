/*
 * Shows the same station detail screen as InoculationPointDetialActivity, but built on
 * NewInoculationDetailFragment. That fragment is added into R.id.fg_root or restored under the
 * same tag, "InoculationDetailFragment". Messages 2044 and 2045 are routed only for tab indexes 0
 * and 2. Unlike the other detail activity, it does not override onStop.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.NewInoculationDetailFragment;

/**
 * <p>
 * (1) 门诊详情
 */
public class NewInoculationPointDetialActivity extends BasicActivity {


    private final String TAG = InoculationPointDetialActivity.class.getSimpleName();
    private FragmentManager mFragmentManager;
    public InoculationPointLogic inoculationPointLogic;
    /**
     * Used as is when there is no saved state; otherwise onCreate replaces it with the restored
     * instance. This way onResume and handleStateMessage reach the fragment that is actually
     * attached.
     */
    private NewInoculationDetailFragment mDetailFragment = new NewInoculationDetailFragment();

    /**
     * Read from the "station_code" extra in initValues; null if the launching intent does not
     * carry it.
     */
    public String stationCode;

    @Override
    protected void initLogics() {
        inoculationPointLogic = new InoculationPointLogic();
        // Each screen builds its own InoculationPointLogic and registers getHandler() with it.
        inoculationPointLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation_point_detail_layout);
        mFragmentManager = getSupportFragmentManager();
        initViews();
        initValues();
        registerListener();
        // initValues runs first, so stationCode is set before the fragment is added. On
        // recreation the restored instance found by tag is used instead.
        NewInoculationDetailFragment restored = savedInstanceState == null ? null
                : (NewInoculationDetailFragment) mFragmentManager.findFragmentByTag("InoculationDetailFragment");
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
        // Reaches the fragment on each resume, after onCreate has either added or restored it.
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
        // Routing by tab index: 0 goes to infoFragment and 2 goes to programFragment. Index 1, any
        // other value, or a null child fragment drops the message. So a 2045 that arrives while
        // tab 2 is shown calls programFragment.loadingFailure.
        switch (msg.what) {
            case 2044:
                // Cast before the tab check, so every 2044 must carry an
                // InoculationPointDetailInfo or null, even one that ends up ignored.
                InoculationPointDetailInfo pointDetailInfo = (InoculationPointDetailInfo) msg.obj;
                if (mDetailFragment.mTabCurrentIndex == 0) {

                    if (mDetailFragment.infoFragment != null) {
                        mDetailFragment.infoFragment.loadingSucess(pointDetailInfo);
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 2) {

                    if (mDetailFragment.programFragment != null) {
                        mDetailFragment.programFragment.loadingSuccess(pointDetailInfo);
                    }
                }
                break;
            case 2045:
                if (mDetailFragment.mTabCurrentIndex == 0) {

                    if (mDetailFragment.infoFragment != null) {
                        mDetailFragment.infoFragment.loadingFailure();
                    }

                } else if (mDetailFragment.mTabCurrentIndex == 2) {

                    if (mDetailFragment.programFragment != null) {
                        mDetailFragment.programFragment.loadingFailure();
                    }
                }
                break;
            default:
                break;
        }
    }

}
