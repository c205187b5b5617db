package ru.quarorel.dpsorder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** The main screen: the order history, and a promotion panel that a push expands. */
@EActivity(R.layout.activity_main)
public class ActivityMain extends BaseDPSOrderActivity {

    @ViewById
    TextView promo_panel;

    private int promoAction = -1;

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void setPromoAction(int promoAction) {
        this.promoAction = promoAction;
    }

    /** Shows the pushed promotion; a push without one (-1) expands nothing. */
    public void expandAction() {
        if (promoAction != -1) {
            promo_panel.setText(getString(R.string.promotion, promoAction));
            promo_panel.setVisibility(View.VISIBLE);
        }
    }
}
