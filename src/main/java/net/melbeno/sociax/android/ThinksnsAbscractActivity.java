package net.melbeno.sociax.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.listener.OnTouchListListener;

/**
 * The base of the sociax screens: its layout under the title bar that the screen chooses, the
 * extras it was started with, and the refreshes of its list.
 */
public abstract class ThinksnsAbscractActivity extends Activity {
	private CustomTitle customTitle;
	private Bundle intentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		customTitle = setCustomTitle();
		if (customTitle != null) {
			root.addView(customTitle.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		getLayoutInflater().inflate(getLayoutId(), root, true);
		setContentView(root);
		initTitle();
	}

	protected abstract int getLayoutId();

	protected abstract CustomTitle setCustomTitle();

	public abstract String getTitleCenter();

	/** Shows the title again, after the screen has changed its text or buttons. */
	protected void initTitle() {
		if (customTitle != null) {
			customTitle.update();
		}
	}

	/** The extras the screen was started with; an empty Bundle when it had none. */
	public Bundle getIntentData() {
		if (intentData == null) {
			intentData = getIntent().getExtras();
			if (intentData == null) {
				intentData = new Bundle();
			}
		}
		return intentData;
	}

	public OnTouchListListener getListView() {
		return null;
	}

	/** Called when the list is pulled down at its top. */
	public void refreshHeader() {
		if (getListView() != null) {
			getListView().headerRefresh();
		}
	}

	/** Called when the footer of the list is tapped. */
	public void refreshFooter() {
		if (getListView() != null) {
			getListView().footerRefresh();
		}
	}

	public View getOtherView() {
		return null;
	}

	/** The image of the title's right button; 0 shows none. */
	public int getRightRes() {
		return 0;
	}

	public View.OnClickListener getRightListener() {
		return null;
	}
}
