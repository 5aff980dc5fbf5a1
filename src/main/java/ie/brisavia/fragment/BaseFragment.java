/*
 * Base for the app's fragments: on attach it caches the host activity as a Bridge and as a
 * MarketingTileManager, and creates a Handler, all exposed through protected getters; subclasses
 * override goBack and scrollToTop.
 */
package ie.brisavia.fragment;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;

public abstract class BaseFragment extends Fragment
{

    private Bridge bridge;

    private MarketingTileManager mMarketingTileManager;

    private Handler handler;

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The host activity must implement both interfaces; otherwise these casts throw when the
        // fragment attaches.
        bridge = (Bridge) getActivity();
        mMarketingTileManager = (MarketingTileManager) getActivity();
        handler = new Handler();
    }

    public abstract String getLocalTag();

    public boolean goBack()
    {
        // The default false means the back press is left for the caller to handle.
        return false;
    }

    public void scrollToTop()
    {
    }

    protected Bridge getBridge()
    {
        return bridge;
    }

    protected MarketingTileManager getMarketingTileManager()
    {
        return mMarketingTileManager;
    }

    protected Handler getHandler()
    {
        return handler;
    }
}
