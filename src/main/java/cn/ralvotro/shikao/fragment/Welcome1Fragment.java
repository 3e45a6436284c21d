/*
 * One page of the welcome pager, chosen by a mode stored in its arguments by newInstance and read
 * back in onCreateView. onViewCreated loads a picture for the mode with Glide. Modes 0 to 2 hide
 * the l2 container; mode 3 shows it and wires the ok button to start MainActivity and close the
 * host activity.
 */
package cn.ralvotro.shikao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.activity.MainActivity;

import com.bumptech.glide.Glide;

public class Welcome1Fragment extends Fragment {
    ImageView img;
    SharedPreferences pref;

    CheckBox checkBox;
    TextView pp, ua, ok;
    LinearLayout l2;

    /**
     * Stays 0 when no arguments were set, so such a page shows the first picture.
     */
    int _mode;

    public static Welcome1Fragment newInstance(int mode) {
        Welcome1Fragment fragment = new Welcome1Fragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateView.
        bundle.putInt("mode", mode);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null)
            _mode = getArguments().getInt("mode");
        return inflater.inflate(R.layout.f_welcome1, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        l2 = view.findViewById(R.id.l2);
        img = view.findViewById(R.id.img);

        ok = view.findViewById(R.id.ok_button);

        pref = getContext().getSharedPreferences("boot", Context.MODE_PRIVATE);

        // A mode outside 0 to 3 matches no case: l2 keeps its layout visibility and img gets no
        // picture.
        switch (_mode) {
            case 0:
                l2.setVisibility(View.GONE);
                Glide.with(view).load(R.drawable.log1).into(img);
                break;
            case 1:
                l2.setVisibility(View.GONE);
                Glide.with(view).load(R.drawable.log2).into(img);
                break;
            case 2:
                l2.setVisibility(View.GONE);
                Glide.with(view).load(R.drawable.log3).into(img);
                break;
            case 3:
                l2.setVisibility(View.VISIBLE);
                Glide.with(view).load(R.drawable.log5).into(img);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host means the back key from MainActivity does not return
                        // to the welcome pages.
                        getActivity().finish();
                    }
                });

                break;
        }


    }
}
