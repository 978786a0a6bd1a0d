/*
 * Shows the EULA text loaded from the asset file named by LicenseAcceptance, in a scrollable
 * TextView, with an agree text and button made visible only when created through
 * newInstance(true). When the view is built and no region is set, the region dialog is opened with
 * this fragment as listener, and onRegionChanged reloads the text using the filename
 * LicenseAcceptance reports at that moment. The agree button saves the acceptance and finishes the
 * host activity only if saving succeeds.
 */
package eula;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.util.AssetFileUtils;
import app.util.LicenseAcceptance;

import app.region.Region;
import app.region.RegionChangeListener;
import app.region.RegionManager;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import com.zenrevo.spider.app_settings.legal.EulaFragment;
import com.zenrevo.spider.app_settings.legal.boot.LegalBaseFragment;

public class EulaAcceptFragment extends LegalBaseFragment implements RegionChangeListener {
	private static final String TAG = EulaFragment.class.getSimpleName();
	private TextView eulaTextView;
	/**
	 * Stays false unless the arguments bundle says otherwise.
	 */
	private boolean showAccept = false;

	public EulaAcceptFragment() {
	}

	public static EulaAcceptFragment newInstance(boolean showAccept) {
		EulaAcceptFragment fragment = new EulaAcceptFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read in onCreate.
		bundle.putBoolean("arg_show_accept", showAccept);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			showAccept = getArguments().getBoolean("arg_show_accept");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_eula_accept, container, false);
		eulaTextView = (TextView) view.findViewById(IdRes.EulaTextView);
		TextView agreeTextView = (TextView) view.findViewById(IdRes.AgreeTextView);
		Button agreeButton = (Button) view.findViewById(IdRes.AgreeButton);

		String eulaText = AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance.getInstance().getEulaFilename());

		// A missing text fails view creation with an exception instead of showing an empty page.
		if (eulaText == null) {
			throw new IllegalStateException("The EULA text could not be loaded!");
		}

		eulaTextView.setText(eulaText);

		// Needed for a plain TextView to scroll its own content.
		eulaTextView.setMovementMethod(new ScrollingMovementMethod());

		// Runs after the text is set, so the dialog opens over the text already shown.
		requestEulaIfNotSet();

		if (showAccept) {
			agreeTextView.setVisibility(View.VISIBLE);
			agreeButton.setVisibility(View.VISIBLE);
		}

		agreeButton.setOnClickListener(this::closeIfAccepted);

		return view;
	}

	@Override
	public void onRegionChanged(Region previousRegion, Region newRegion) {
		// Reloads with the filename as LicenseAcceptance reports it after the change.
		eulaTextView.setText(AssetFileUtils.getInstance().loadAssetText(LicenseAcceptance
				.getInstance().getEulaFilename()));
	}

	private void closeIfAccepted(View v) {
		// The activity finishes only when saveAcceptance returns true; otherwise the screen stays
		// open.
		if (LicenseAcceptance.getInstance().saveAcceptance(getContext())) {
			getActivity().finish();
		}
	}

	private void requestEulaIfNotSet() {
		if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
			RegionManager.getInstance().showRegionDialog(getActivity(), this, false);
		}
	}


}
