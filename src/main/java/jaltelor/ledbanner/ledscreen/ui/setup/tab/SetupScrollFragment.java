/*
 * Builds the scroll settings tab, where three direction icons and four speed labels each act as a
 * single-choice group through their selected state. onCreateView must run first, because
 * onActivityCreated finds the controls inside rootView. onActivityCreated then reads the saved
 * direction and speed from the "LED1" preferences, marks the matching controls and attaches the
 * click listener. Each click in onClick updates the banner view of the hosting activity at once
 * and saves the new value under the same keys that ScrollBarrageTextView.loadPreferences reads. A
 * static direction disables the speed labels, because nothing moves.
 */
package jaltelor.ledbanner.ledscreen.ui.setup.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

public class SetupScrollFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout. onCreateView assigns it and onActivityCreated reads it, so it stays null
     * until the view has been created.
     */
    public View rootView;

    /**
     * Null until loadPreferences runs in onActivityCreated. onClick writes through it, which works
     * because the listeners are also attached only in onActivityCreated.
     */
    public SharedPreferences prefs = null;

    /**
     * Holds one of ScrollBarrageTextView.DIRECTION_LEFT, DIRECTION_RIGHT or DIRECTION_STATIC,
     * matching the selected icon.
     */
    public int scrollDirection;
    /**
     * Holds one of 1.2, 0.8, 0.6 or 0.4. The banner multiplies its scroll duration by it, so 1.2
     * is the slowest pass and 0.4 the fastest.
     */
    public float scrollSpeed;

    public ScrollBarrageTextView scrollTextView;
    public ImageView directionIcon1;
    public ImageView directionIcon2;
    public ImageView directionIcon3;
    public TextView speed12Text;
    public TextView speed08Text;
    public TextView speed06Text;
    public TextView speed04Text;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The banner lives in the activity, not in this tab's layout. Every direction or speed
        // change below is pushed to it directly.
        scrollTextView = getActivity().findViewById(R.id.main_tv_content);

        directionIcon1 = rootView.findViewById(R.id.iV_setup_scroll_direction_nav);
        directionIcon2 = rootView.findViewById(R.id.iV_setup_scroll_direction_pro);
        directionIcon3 = rootView.findViewById(R.id.iV_setup_scroll_direction_default);

        speed12Text = rootView.findViewById(R.id.tv_scroll_speed12);
        speed08Text = rootView.findViewById(R.id.tv_scroll_speed08);
        speed06Text = rootView.findViewById(R.id.tv_scroll_speed06);
        speed04Text = rootView.findViewById(R.id.tv_scroll_speed04);

        // Must come before the selection code below, which is derived from the two loaded values.
        loadPreferences(getContext());

        // DIRECTION_STATIC, or any other stored number, falls to the last branch, which selects
        // the third icon and disables the speeds.
        if (scrollDirection == ScrollBarrageTextView.DIRECTION_LEFT) {
            directionIcon1.setSelected(true);
            enableSpeedOptions();
        } else if (scrollDirection == ScrollBarrageTextView.DIRECTION_RIGHT) {
            directionIcon2.setSelected(true);
            enableSpeedOptions();
        } else {
            directionIcon3.setSelected(true);
            disableSpeedOptions();
        }

        // Exact float comparison. Values saved from these same literals compare equal, and the
        // default 0.8 selects speed08Text. Any other stored value leaves no speed selected.
        if (scrollSpeed == 1.2f) {
            speed12Text.setSelected(true);
        } else if (scrollSpeed == 0.8f) {
            speed08Text.setSelected(true);
        } else if (scrollSpeed == 0.6f) {
            speed06Text.setSelected(true);
        } else if (scrollSpeed == 0.4f) {
            speed04Text.setSelected(true);
        }

        directionIcon1.setOnClickListener(this);
        directionIcon2.setOnClickListener(this);
        directionIcon3.setOnClickListener(this);

        speed12Text.setOnClickListener(this);
        speed08Text.setOnClickListener(this);
        speed06Text.setOnClickListener(this);
        speed04Text.setOnClickListener(this);
    }

    /**
     * The four labels are always switched together, so speed12Text's state stands for all of them
     * and a repeated call does nothing.
     */
    public final void enableSpeedOptions() {
        if (!speed12Text.isEnabled()) {
            speed12Text.setEnabled(true);
            speed08Text.setEnabled(true);
            speed06Text.setEnabled(true);
            speed04Text.setEnabled(true);
        }
    }

    public final void disableSpeedOptions() {
        if (speed12Text.isEnabled()) {
            speed12Text.setEnabled(false);
            speed08Text.setEnabled(false);
            speed06Text.setEnabled(false);
            speed04Text.setEnabled(false);
        }
    }

    /**
     * Reads the same file, keys and defaults as ScrollBarrageTextView.loadPreferences, so the tab
     * and the banner start from the same settings.
     */
    public final void loadPreferences(Context context) {
        prefs = context.getSharedPreferences("LED1", Context.MODE_PRIVATE);
        scrollDirection = prefs.getInt("preferences_scroll_direction", ScrollBarrageTextView.DIRECTION_LEFT);
        scrollSpeed = prefs.getFloat("preferences_scroll_speed", ScrollBarrageTextView.DEFAULT_SCROLL_SPEED);
    }

    @Override
    public void onClick(View v) {
        // Each case acts only when the tapped control is not already selected, so a second tap
        // neither restarts the banner nor rewrites the preference. Otherwise it deselects
        // whichever sibling was selected, selects itself, updates the banner and saves the value
        // with apply().
        switch (v.getId()) {
            // select scroll direction
            case R.id.iV_setup_scroll_direction_nav:
                if (!directionIcon1.isSelected()) {
                    if (directionIcon2.isSelected()) {
                        directionIcon2.setSelected(false);
                    } else if (directionIcon3.isSelected()) {
                        directionIcon3.setSelected(false);
                    }

                    directionIcon1.setSelected(true);
                    enableSpeedOptions();

                    scrollDirection = ScrollBarrageTextView.DIRECTION_LEFT;
                    // setScrollAnimation goes through the banner's setShowTextSize, which refits
                    // the text size and restarts the scroll animator with the new direction.
                    scrollTextView.setScrollAnimation(scrollDirection);
                    prefs.edit().putInt("preferences_scroll_direction", scrollDirection).apply();
                }
                break;
            case R.id.iV_setup_scroll_direction_pro:
                if (!directionIcon2.isSelected()) {
                    if (directionIcon1.isSelected()) {
                        directionIcon1.setSelected(false);
                    } else if (directionIcon3.isSelected()) {
                        directionIcon3.setSelected(false);
                    }

                    directionIcon2.setSelected(true);
                    enableSpeedOptions();

                    scrollDirection = ScrollBarrageTextView.DIRECTION_RIGHT;
                    scrollTextView.setScrollAnimation(scrollDirection);
                    prefs.edit().putInt("preferences_scroll_direction", scrollDirection).apply();
                }
                break;
            case R.id.iV_setup_scroll_direction_default:
                if (!directionIcon3.isSelected()) {
                    if (directionIcon1.isSelected()) {
                        directionIcon1.setSelected(false);
                    } else if (directionIcon2.isSelected()) {
                        directionIcon2.setSelected(false);
                    }

                    directionIcon3.setSelected(true);
                    // The speed selection is kept while the labels are disabled, so choosing a
                    // moving direction again shows the previous speed.
                    disableSpeedOptions();

                    scrollDirection = ScrollBarrageTextView.DIRECTION_STATIC;
                    scrollTextView.setScrollAnimation(scrollDirection);
                    prefs.edit().putInt("preferences_scroll_direction", scrollDirection).apply();
                }
                break;

            // select speed
            case R.id.tv_scroll_speed12:
                if (!speed12Text.isSelected()) {
                    if (speed08Text.isSelected()) {
                        speed08Text.setSelected(false);
                    } else if (speed06Text.isSelected()) {
                        speed06Text.setSelected(false);
                    } else if (speed04Text.isSelected()) {
                        speed04Text.setSelected(false);
                    }

                    speed12Text.setSelected(true);
                    scrollSpeed = 1.2f;
                    // setScrollSpeed restarts the banner's animator with a duration scaled by this
                    // value. For example, a pass of 7272 ms at 0.8 takes 10908 ms at 1.2.
                    scrollTextView.setScrollSpeed(scrollSpeed);
                    prefs.edit().putFloat("preferences_scroll_speed", scrollSpeed).apply();
                }
                break;
            case R.id.tv_scroll_speed08:
                if (!speed08Text.isSelected()) {
                    if (speed12Text.isSelected()) {
                        speed12Text.setSelected(false);
                    } else if (speed06Text.isSelected()) {
                        speed06Text.setSelected(false);
                    } else if (speed04Text.isSelected()) {
                        speed04Text.setSelected(false);
                    }

                    speed08Text.setSelected(true);
                    scrollSpeed = 0.8f;
                    scrollTextView.setScrollSpeed(scrollSpeed);
                    prefs.edit().putFloat("preferences_scroll_speed", scrollSpeed).apply();
                }
                break;
            case R.id.tv_scroll_speed06:
                if (!speed06Text.isSelected()) {
                    if (speed08Text.isSelected()) {
                        speed08Text.setSelected(false);
                    } else if (speed12Text.isSelected()) {
                        speed12Text.setSelected(false);
                    } else if (speed04Text.isSelected()) {
                        speed04Text.setSelected(false);
                    }

                    speed06Text.setSelected(true);
                    scrollSpeed = 0.6f;
                    scrollTextView.setScrollSpeed(scrollSpeed);
                    prefs.edit().putFloat("preferences_scroll_speed", scrollSpeed).apply();
                }
                break;
            case R.id.tv_scroll_speed04:
                if (!speed04Text.isSelected()) {
                    if (speed08Text.isSelected()) {
                        speed08Text.setSelected(false);
                    } else if (speed06Text.isSelected()) {
                        speed06Text.setSelected(false);
                    } else if (speed12Text.isSelected()) {
                        speed12Text.setSelected(false);
                    }

                    speed04Text.setSelected(true);
                    scrollSpeed = 0.4f;
                    scrollTextView.setScrollSpeed(scrollSpeed);
                    prefs.edit().putFloat("preferences_scroll_speed", scrollSpeed).apply();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated view for onActivityCreated and returns it. The view is not attached
        // to the container here, because the fragment host attaches it.
        return rootView = inflater.inflate(R.layout.view_setup_scroll, container, false);
    }

    /**
     * Switches only whether the speed labels are enabled. The selection, the banner and the
     * preferences are not touched.
     */
    public void setSpeedEnabled(boolean enabled) {
        if (enabled) {
            enableSpeedOptions();
        } else {
            disableSpeedOptions();
        }
    }

    /**
     * Shows the speed at index 0..3 (1.2, 0.8, 0.6, 0.4) as the only one selected; another index
     * leaves none selected.
     */
    public void selectSpeed(int index) {
        // Changes only the selected states. scrollSpeed, the banner and the saved preference keep
        // their values.
        TextView[] speedTexts = {speed12Text, speed08Text, speed06Text, speed04Text};
        for (int i = 0; i < speedTexts.length; i++) {
            speedTexts[i].setSelected(i == index);
        }
    }
}
