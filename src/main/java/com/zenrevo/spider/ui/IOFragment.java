/*
 * Shows a drive's input and output signals as rows in two lists, inputs in one container and
 * outputs in another. onCreate builds an IOViewTemplate that holds prebuilt row holders, then an
 * IOLoader that reports to this fragment; onResume restarts the loader and onPause removes it.
 * Each IOData passed to notifyUpdate is routed by its type to one of four add methods. Each add
 * method looks up the holder by title, fills its widgets, shades the row by index parity and moves
 * the row to the end of its list. adjustBottomPadding keeps the content clear of the local control
 * panel.
 */
package com.zenrevo.spider.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.IOData;
import com.zenrevo.spider.model.IOViewTemplate;
import com.zenrevo.spider.persistence.IOLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;

/**
 * A {@link Fragment} showing drive's IO fields.
 */
public class IOFragment extends DriveConnectedFragment implements
        LocalControlPanelListener, SpiderCursorLoaderListener<IOData> {

    /**
     * Tag for the warning logged when notifyUpdate gets a type outside 0..3.
     */
    private static final String TAG = IOFragment.class.getSimpleName();

    private static final int LOADER_ID_IO_DATA = 1;

    private static final int LOADER_ID_DUMMY_IO_DATA = 2;

    /**
     * Row holders are looked up by item title; when getView yields null for a title, the add
     * methods skip that item entirely.
     */
    private IOViewTemplate mViewTemplate;

    /**
     * Created in onCreate, then restarted on every onResume and removed on every onPause, so data
     * flows only while the fragment is resumed.
     */
    private IOLoader mLoader;

    private LinearLayout mInputContainer;

    private LinearLayout mOutputContainer;

    private TextView mOutputSectionHeader;

    private boolean isFragmentVisible;

    /**
     * Lets the outputs header take its color from the first output row drawn; nothing here sets it
     * back to false, so later outputs leave the header unchanged.
     */
    private boolean isOutputSectionHeaderSet = false;

    /**
     * Factory method to create an instance of this fragment.
     */
    public static IOFragment newInstance(Bundle args) {
        IOFragment f = new IOFragment();
        // A null bundle leaves the fragment's arguments unset rather than setting an empty one.
        if (args != null) {
            f.setArguments(args);
        }

        return f;
    }

    public IOFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentVisible = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.spider_fragment_io, container, false);
        this.mInputContainer = (LinearLayout) v.findViewById(R.id.fragment_io_input_container);
        this.mOutputContainer = (LinearLayout) v.findViewById(R.id.fragment_io_output_container);
        this.mOutputSectionHeader = (TextView) v.findViewById(R.id.io_list_section_header_outputs);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template is built before any loader exists, so holders are ready when the first
        // notifyUpdate arrives.
        this.mViewTemplate = new IOViewTemplate(getActivity());
        this.mViewTemplate.init580Template();

        this.mLoader = new IOLoader(this);
        this.mLoader.setCursorLoaderListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting on each resume re-queries the IO data after the user returns to the screen.
        this.mLoader.restart();
        // Uses the same dimension that LocalControlPanelFragment uses to slide its panel up, so
        // with local start/stop on the content ends exactly above the panel, and with it off the
        // padding is 0.
        int localBottomPadding = (int) getResources().getDimension(R.dimen.local_control_panel_height);
        adjustBottomPadding(!isLocalStartStopEnabled() ? 0 : localBottomPadding);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mLoader.remove();
    }

    @Override
    public void adjustBottomPadding(int bottomPadding) {
        // getView is null before onCreateView and after the view is destroyed; in those cases the
        // call does nothing.
        View v = this.getView();
        if (v != null) {
            RelativeLayout container = (RelativeLayout) v.findViewById(R.id.fragment_io_container);
            if (container != null) {
                // Only the bottom padding changes; the left, top and right padding are read back
                // and kept.
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container
                        .getPaddingRight(), bottomPadding);
            }
        }
    }

    @Override
    public void notifyUpdate(IOData item) {
        int type = item.getType();
        // 0 = digital input, 1 = analog input, 2 = digital output, 3 = analog output
        switch (type) {
            case 0:
                addDigitalInput(item);
                break;
            case 1:
                addAnalogInput(item);
                break;
            case 2:
                addDigitalOutput(item);
                break;
            case 3:
                addAnalogOutput(item);
                break;
            default:
                Log.w(TAG, "updateUI(), unknown IOData type " + type);
                break;
        }
    }

    private void addAnalogOutput(IOData ioData) {
        // The cast assumes the template maps this title to an AnalogOutput holder; a holder of
        // another kind would throw ClassCastException.
        IOViewTemplate.AnalogOutput holder = (IOViewTemplate.AnalogOutput) mViewTemplate.getView(ioData.getTitle());
        if (holder != null) {

            holder.title.setText(ioData.getTitle());
            // For example, a value of 12.5 with unit Hz shows as "12.50 Hz"; the separator follows
            // the default locale.
            holder.value.setText(String.format("%.2f", ioData.getParamValue()) + " "
                    + ioData.getParamUnit());
            // Adding 0.5 before the int cast rounds non-negative limits to the nearest whole
            // number, for example 49.6 becomes 50 and 49.4 becomes 49.
            holder.min.setText(String.valueOf((int) (ioData.getParamMin() + 0.5)));
            holder.max.setText(String.valueOf((int) (ioData.getParamMax() + 0.5)));

            // Progress and max are both truncated, so a value of 37.9 on a max of 50.4 shows as 37
            // of 50.
            int progress = (int) ioData.getParamValue();
            holder.progress.setProgress(progress);
            holder.progress.setMax((int) ioData.getParamMax());

            // The header takes the parity color of the output's index, while the row itself uses
            // index + 1, so the header and the first output row get opposite shades.
            if (!isOutputSectionHeaderSet) {
                this.mOutputSectionHeader.setBackgroundColor(getBackgroundColor(ioData.getIndex()));
                isOutputSectionHeaderSet = true;
            }

            holder.sourceView.addSources(ioData.getDesc());

            // Output indexes are shifted by one so the shading continues past the header row.
            setBackGround(ioData.getIndex() + 1, holder.container);
            // Removing first means addView never sees a row already in this container, and the row
            // moves to the end, so rows appear in the order their updates arrive.
            mOutputContainer.removeView(holder.ioView);
            mOutputContainer.addView(holder.ioView);
        }
    }

    private void addAnalogInput(IOData ioData) {
        IOViewTemplate.AnalogInput holder = (IOViewTemplate.AnalogInput) mViewTemplate.getView(ioData.getTitle());
        if (holder != null) {

            holder.title.setText(ioData.getTitle());
            holder.value.setText(String.format("%.2f", ioData.getParamValue()) + " "
                    + ioData.getParamUnit());
            holder.min.setText(String.valueOf((int) (ioData.getParamMin() + 0.5)));
            holder.max.setText(String.valueOf((int) (ioData.getParamMax() + 0.5)));

            int progress = (int) ioData.getParamValue();
            holder.progress.setProgress(progress);
            holder.progress.setMax((int) ioData.getParamMax());

            holder.sourceView.addSources(ioData.getDesc());
            // Inputs use their index unshifted, unlike outputs.
            setBackGround(ioData.getIndex(), holder.container);
            mInputContainer.removeView(holder.ioView);
            mInputContainer.addView(holder.ioView);
        }
    }

    private void addDigitalOutput(IOData ioData) {
        IOViewTemplate.DigitalOutput holder = (IOViewTemplate.DigitalOutput) mViewTemplate.getView(ioData.getTitle());

        if (holder != null) {
            holder.title.setText(ioData.getTitle());
            // Only an enabled state of exactly 1 shows the "one" icon; every other value shows the
            // "zero" icon.
            if (ioData.getEnabledState() == 1) {
                holder.button.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_input_one));
            } else {
                holder.button.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_input_zero));
            }

            // Digital outputs pass their parameter along with the description, while digital
            // inputs pass only the description to addFunctions.
            holder.functionView.addFunction(ioData.getParameter(), ioData.getDesc());

            if (!isOutputSectionHeaderSet) {
                this.mOutputSectionHeader.setBackgroundColor(getBackgroundColor(ioData.getIndex()));
                isOutputSectionHeaderSet = true;
            }

            setBackGround(ioData.getIndex() + 1, holder.container);
            mOutputContainer.removeView(holder.ioView);
            mOutputContainer.addView(holder.ioView);
        }
    }

    private void addDigitalInput(IOData ioData) {
        IOViewTemplate.DigitalInput holder = (IOViewTemplate.DigitalInput) mViewTemplate.getView(ioData.getTitle());

        if (holder != null) {

            holder.title.setText(ioData.getTitle());
            if (ioData.getEnabledState() == 1) {
                holder.button.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_input_one));
            } else {
                holder.button.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_input_zero));
            }

            holder.functionView.addFunctions(ioData.getDesc());

            setBackGround(ioData.getIndex(), holder.container);
            mInputContainer.removeView(holder.ioView);
            mInputContainer.addView(holder.ioView);
        }
    }

    private void setBackGround(int index, RelativeLayout container) {
        container.setBackgroundColor(getBackgroundColor(index));
    }

    private int getBackgroundColor(int index) {
        // Odd indexes get one gray and even indexes, including 0, get the other, which gives the
        // alternating row stripes.
        return (index % 2 != 0) ? getResources().getColor(R.color.abb_text_gray_2) : getResources().getColor(R.color.abb_text_gray_3_opacity);
    }

    private void flushContent() {
        this.mInputContainer.removeAllViews();
        this.mOutputContainer.removeAllViews();
    }
}
