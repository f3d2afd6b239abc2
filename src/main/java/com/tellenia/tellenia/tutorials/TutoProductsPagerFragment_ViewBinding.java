package com.tellenia.tellenia.tutorials;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.tellenia.tellenia.util.MyViewPager;
import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds the slider and makes the back button call click.
 */
public class TutoProductsPagerFragment_ViewBinding implements Unbinder {
  private TutoProductsPagerFragment target;

  private View backButtonView;

  public TutoProductsPagerFragment_ViewBinding(final TutoProductsPagerFragment target,
      View source) {
    this.target = target;

    View view;
    target.myViewPager = b_2.a(source, R.id.slider, "field 'myViewPager'", MyViewPager.class);
    view = b_2.a(source, R.id.btn_back, "method 'click'");
    backButtonView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.click();
      }
    });
  }
}
