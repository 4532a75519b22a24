package org.az.clr;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

/**
 * Shows the palette as a row of ColorViews. The host activity must implement both PaletteHolder
 * and HasPalleteView, or onAttach throws ClassCastException.
 */
public class PalView extends Fragment {
	private Palette palette;
	private ColorView selectedView;
	private HasPalleteView ma;
	private PaletteHolder ph;

	public static interface HasPalleteView {
		void setPalView(PalView palView);

		void onPalletColorSelected(int c, View v, int i);

		void onPalletColorUnSelected();
	}

	public static PalView newInstance(Palette palette) {
		PalView f = new PalView();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		// The key is the Palette class simple name, and onResume reads it back with the same key.
		args.putSerializable(Palette.class.getSimpleName(), palette);
		f.setArguments(args);

		return f;
	}

	private GestureDetectorCompat mDetector;

	@Override
	public void onResume() {
		super.onResume();
		// The views are rebuilt on every resume from the palette stored in the arguments. If there
		// are no arguments or no palette, the current views are left as they are.
		Bundle arguments = getArguments();
		Log.w("X", "args are " + arguments);
		if (arguments != null) {
			Palette p = (Palette) arguments.getSerializable(Palette.class.getSimpleName());
			Log.w("X", "pal  is " + p);
			if (p != null) {
				setPalette(p);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_palette, container, false);
		// The touch listener feeds every event to this detector, so it has to exist before any
		// ColorView can be touched.
		mDetector = new GestureDetectorCompat(getActivity(), new MyGestureListener());
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ph = (PaletteHolder) activity;
		ma = (HasPalleteView) activity;
		ma.setPalView(this);
	}

	public void setPalette(Palette p) {
		palette = p;
		// The container is looked up in the activity, not in this fragment's view. If it isn't
		// found, the palette is still stored but no views are built.
		LinearLayout l = (LinearLayout) getActivity().findViewById(R.id.palette_view);
		if (l != null) {
			l.removeAllViews();
			int cnt = 0;
			for (int c : p.getColors()) {
				// The view's index is its position in the colour list, and drag and drop relies on
				// it to reorder.
				View view = buildColorView(c, cnt);
				l.addView(view);
				cnt++;
			}
			l.invalidate();
		}
	}

	public void unselectColor() {
		selectedView = null;
		setAllActive(true);
		ma.onPalletColorUnSelected();
	}

	private ColorView buildColorView(int color, int viewIndex) {
		ColorView v = new ColorView(getActivity());
		v.setColor(color);
		v.setIndex(viewIndex);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		v.setLayoutParams(param);
		v.setShowActive(true);
		v.setOnClickListener(colorClickListener);
		v.setOnTouchListener(colorTouchListener);
		v.setOnDragListener(colorDragEventListener);
		return v;
	}

	View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Tapping a view selects it and dims the others. Tapping the selected view again
			// clears the selection.
			if (v != selectedView) {
				selectedView = (ColorView) v;
				setAllActive(false);
				selectedView.setShowActive(true);
				selectedView.invalidate();
				ma.onPalletColorSelected(selectedView.getColor(), v, selectedView.getIndex());
			} else {
				unselectColor();
			}
		}
	};
	private ColorView touchedView = null;
	View.OnTouchListener colorTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The gesture callbacks receive no view, so the touched view is recorded here first.
			touchedView = (ColorView) v;
			// onDown returns false, so the detector reports the down as unconsumed and the view's
			// own click handling still runs.
			return mDetector.onTouchEvent(event);
		}
	};
	private final MyDragEventListener colorDragEventListener = new MyDragEventListener();

	protected class MyDragEventListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View vv, DragEvent event) {
			boolean dropped = true;
			ColorView v = (ColorView) vv;
			// Defines a variable to store the action type for the incoming
			// event
			int action = event.getAction();

			// Handles each of the expected events
			switch (action) {

			case DragEvent.ACTION_DRAG_STARTED:
				// Determines if this View can accept the dragged data
				if (!event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					dropped = false;
					// returns false to indicate that the View cannot accept the
					// dragged data.
				}
				break;

			case DragEvent.ACTION_DRAG_ENTERED:
				v.setShowAsTarget(true);
				v.invalidate();
				break;

			case DragEvent.ACTION_DRAG_LOCATION:
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				v.setShowAsTarget(false);
				v.invalidate();
				break;

			case DragEvent.ACTION_DROP:
				// Gets the item containing the dragged data
				ClipData.Item item = event.getClipData().getItemAt(0);
				// Gets the text data from the item.
				Integer dragData = Integer.parseInt(item.getText().toString());
				// The clip text holds the colour in signed decimal, so negative ARGB ints parse
				// back. The label holds the source index. Both are set in onLongPress.
				Integer index = Integer.parseInt(event.getClipData().getDescription().getLabel().toString());

				// The source is removed before inserting at the target's old index. For example,
				// with [A,B,C], dragging index 0 onto index 2 gives [B,C] and then [B,C,A].
				// Dragging 2 onto 0 gives [A,B] and then [C,A,B].
				palette.removeColorAt(index);
				palette.getColors().add(v.getIndex(), dragData);
				 ph.onPalChange(palette);
				// Rebuilding the views gives every view its new index.
				setPalette(palette);

				break;

			case DragEvent.ACTION_DRAG_ENDED:
				v.setShowAsTarget(false);
				v.invalidate();
				break;

			default:
				Log.e("DRAG", "Unknown action type received by OnDragListener.");
				dropped = false;
				break;
			}
			return dropped;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void removeColorView(final View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// The view fades out and shrinks, and the palette changes only once the animation ends
			// or is cancelled.
			ViewPropertyAnimator anim = touchedView.animate().alpha(0).scaleX(0.1f);
			anim.setListener(new Animator.AnimatorListener() {
				// A cancel is followed by an end, and the colour goes only once.
				private boolean removed;

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!removed) {
						removed = true;
						removeColorViewSimple(v);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					onAnimationEnd(animation);
				}
			});
			anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		} else {
			removeColorViewSimple(v);
		}
	}

	private void removeColorViewSimple(View v) {
		// This removes the first entry equal to the flung view's colour, matched by value, not by
		// view index.
		palette.removeColor(((ColorView) v).getColor());
		ph.onPalChange(palette);
		setPalette(palette);
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			if (selectedView == null) {
				Log.d(DEBUG_TAG, "onFling: " + event1.toString() + event2.toString());
				// Flings are ignored while a colour is selected. At least two colours are
				// required, so a fling never leaves the palette empty.
				if (velocityY > velocityX && palette.getColors().size() > 1) {
					removeColorView(touchedView);
				}
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (selectedView == null) {
				Log.d(DEBUG_TAG, "LONG PRESS: " + e.toString());
				MyDragShadowBuilder myShadow = new MyDragShadowBuilder(touchedView);
				Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibe != null) {
					vibe.vibrate(50);
				}
				// The label and text must match what the ACTION_DROP branch parses: index as the
				// label, colour as the text.
				touchedView.startDrag(ClipData.newPlainText("" + touchedView.getIndex(), "" + touchedView.getColor()),
						myShadow, null, 0);

				super.onLongPress(e);
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	private void setAllActive(boolean active) {
		LinearLayout l = (LinearLayout) getActivity().findViewById(R.id.palette_view);
		int cnt = l.getChildCount();
		for (int f = 0; f < cnt; f++) {
			// Every child of the container is assumed to be a ColorView.
			ColorView vi = (ColorView) l.getChildAt(f);
			vi.setShowActive(active);
			vi.invalidate();
		}

	}


	
private static class MyDragShadowBuilder extends View.DragShadowBuilder {

    // The drag shadow image, defined as a drawable thing
    private static Drawable shadow;

    // Defines the constructor for myDragShadowBuilder
    public MyDragShadowBuilder(View v) {

        // Stores the View parameter passed to myDragShadowBuilder.
        super(v);

        // Creates a draggable image that will fill the Canvas provided by the
        // system.
        ColorView cv = (ColorView)v;
        // The field is static, so each new builder replaces the drawable for all instances.
        shadow = new ColorDrawable( cv.getColor());
    }

    // Defines a callback that sends the drag shadow dimensions and touch point
    // back to the system.
    @Override
    public void onProvideShadowMetrics ( Point size, Point touch) {
        // Defines local variables
        int width, height;
        // For example, a 200x100 view gives a 180x90 shadow, touched at (90,45).
        double factor = 0.9;

        // Sets the width of the shadow to 90% of the width of the original View
        width = (int) (getView().getWidth()* factor);

        // Sets the height of the shadow to 90% of the height of the original View
        height = (int) (getView().getHeight() *factor);

        // The drag shadow is a ColorDrawable. This sets its dimensions to be
        // the same as the Canvas that the system will provide. 
        shadow.setBounds(0, 0, width, height);

        // Sets the size parameter's width and height values. 
        // These get back to the system through the size parameter.
        size.set(width, height);

        // Sets the touch point's position to be in the middle of the drag shadow
        touch.set(width / 2, height / 2);
    }

    // Defines a callback that draws the drag shadow in a Canvas that the system constructs 
    // from the dimensions passed in onProvideShadowMetrics().
    @Override
    public void onDrawShadow(Canvas canvas) {

        // Draws the ColorDrawable in the Canvas passed in from the system.
        shadow.draw(canvas);
    }
}
}
