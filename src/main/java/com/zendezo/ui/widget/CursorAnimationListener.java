/*
 * When an animation finishes, swaps the highlight between two item views of a NavigationView: the
 * second view's cursorText label takes the selected colour and the first view's label goes back to
 * the normal colour. Both colours are read from the NavigationView when the animation ends, so a
 * colour changed while the animation runs is still applied.
 */
package com.zendezo.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zendezo.R;

class CursorAnimationListener implements Animation.AnimationListener
{
    final NavigationView navigationView;
    final View firstView;
    final View secondView;

    CursorAnimationListener(NavigationView navigationView, View firstView, View otherView)
    {
        this.navigationView = navigationView;
        this.firstView = firstView;
        this.secondView = otherView;
    }

    @Override 
    public void onAnimationEnd(Animation animation)
    {
        TextView firstTextView = (TextView)firstView.findViewById(R.id.cursorText);
        TextView secondTextView = (TextView)secondView.findViewById(R.id.cursorText);

        // Both views must contain an R.id.cursorText child; if one does not, findViewById gives
        // null and setTextColor throws here.
        secondTextView.setTextColor(navigationView.selectedTextColor);
        firstTextView.setTextColor(navigationView.normalTextColor);
    }

    @Override 
    public void onAnimationRepeat(Animation animation)
    {
        
    }

    @Override 
    public void onAnimationStart(Animation animation)
    {
        
    }

}
