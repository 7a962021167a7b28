package com.dalrezo.game.box.welfare;

import android.os.Bundle;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;

/**
 * 会员等级说明: a text page that explains how the VIP grade is reached, opened from the help icon
 * and the club shortcut of {@link VIPActivity}.
 * Use the {@link VIPGradeHelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VIPGradeHelpFragment extends GameBoxFragment {

    public static final String TAG = "VIPGradeHelpFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public VIPGradeHelpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VIPGradeHelpFragment.
     */
    public static VIPGradeHelpFragment newInstance(String param1, String param2) {
        VIPGradeHelpFragment fragment = new VIPGradeHelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vip_grade_help;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The explanation is static text in the layout.
        setActivityTitle(R.string.vip_grade_help);
    }
}
