/*
 * FrameLayout that, while it is being constructed, inflates carousel_base_panel into itself and
 * keeps the result in mPanelContainer for subclasses to fill.
 */
package com.zendebex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebillmoney.power.R;

class BasePanel extends FrameLayout {
   // Attributes
   ViewGroup mPanelContainer;

   BasePanel(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initPanelContainer();
   }

   /**
    * With attachToRoot true, inflate returns the root passed in, so mPanelContainer ends up being
    * this panel itself.
    */
   private void initPanelContainer() {
      // Load the ViewGroup (FrameLayout) to contain the Panel views
      mPanelContainer = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.carousel_base_panel, this, true);
   }

}
