// Stand-in for AppIntro's AppIntro2: an activity showing the slides given to addSlide one at a
// time, with SKIP and NEXT/DONE buttons, all built in code.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AppIntro2 extends FragmentActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout container;
    private Button nextButton;

    /**
     * Slides are not restored after the activity is recreated: the subclass adds them again in
     * its onCreate, and the intro starts over from the first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        container = new FrameLayout(this);
        container.setId(View.generateViewId());

        Button skipButton = new Button(this);
        skipButton.setText("SKIP");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(currentSlide());
            }
        });

        nextButton = new Button(this);
        nextButton.setText("NEXT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < slides.size() - 1) {
                    showSlide(current + 1);
                } else {
                    onDonePressed(currentSlide());
                }
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(skipButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Adds a slide after the others; the first one added is shown at once. */
    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0) {
            showSlide(0);
        } else {
            updateNextButton();
        }
    }

    /** Called when DONE is pressed on the last slide; does nothing here. */
    public void onDonePressed(Fragment currentFragment) {
    }

    /** Called when SKIP is pressed; does nothing here. */
    public void onSkipPressed(Fragment currentFragment) {
    }

    private Fragment currentSlide() {
        return current < 0 ? null : slides.get(current);
    }

    /**
     * Slides change only through NEXT; AppIntro's own activity also lets users swipe between
     * slides in a pager, which this stub does not.
     */
    private void showSlide(int index) {
        current = index;
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), slides.get(index))
                .commitNow();
        updateNextButton();
    }

    private void updateNextButton() {
        nextButton.setText(current < slides.size() - 1 ? "NEXT" : "DONE");
    }
}
