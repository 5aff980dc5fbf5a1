/*
 * Shows a start-up screen with skip, register and login buttons, and tells the listener given
 * through setListener when the screen should close. Skip and a successful login both go through
 * close(), which calls onClose once and then clears the listener, so at most one onClose fires per
 * setListener call. The login listener is added to GigyaManager in onCreateView and removed in
 * onDestroyView, so logins only close the screen while its view exists.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.independent.sundayworld.R;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.tracking.GigyaTracking;
import ie.brisavia.widget.OnSingleClickListener;

/**
 * Fragment that show Registration buttons on app start.
 */
public class StartupRegisterFragment extends BaseFragment {

    public static final String TAG = "StartupRegisterFragment";

    public interface RegisterEventListener{
        void onClose();
    }

    /**
     * Null means nobody is notified; set again through setListener after a close, because close()
     * clears it.
     */
    private RegisterEventListener mListener = null;

    private View.OnClickListener mSkipClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            close();
        }
    };

    private View.OnClickListener mRegisterClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            GigyaTracking.trackRegistrationStartFromAppLaunch();
            // Register and login record the same start event and pass the same "AppStart" label,
            // so both buttons are tracked as a registration start from app launch.
            GigyaManager.getInstance().showRegistrationDialog("AppStart");
        }
    };

    private View.OnClickListener mLoginClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            GigyaTracking.trackRegistrationStartFromAppLaunch();
            GigyaManager.getInstance().showLoginDialog("AppStart");
        }
    };

    private GigyaManager.GigyaEventListener mGigyaEventListener = new GigyaManager.GigyaEventListener() {

        @Override
        public void onLogout() {

        }

        // A login closes the screen the same way skip does; isNewUser is ignored here.
        @Override
        public void onLogin(boolean isNewUser) {
            close();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_register, container, false);

        root.findViewById(R.id.btn_gigya_skip).setOnClickListener(mSkipClickListener);
        root.findViewById(R.id.btn_gigya_register).setOnClickListener(mRegisterClickListener);
        root.findViewById(R.id.btn_gigya_login).setOnClickListener(mLoginClickListener);

        // A recreated view adds the listener again, which is balanced by the removal in
        // onDestroyView.
        GigyaManager.getInstance().addListener(mGigyaEventListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GigyaManager.getInstance().removeListener(mGigyaEventListener);
    }

    public void setListener(RegisterEventListener listener) {
        mListener = listener;
    }

    /**
     * Clearing mListener after onClose stops a second skip tap or a later login from firing
     * onClose again.
     */
    private void close(){
        if(mListener != null){
            mListener.onClose();
            mListener = null;
        }
    }

    @Override
    public String getLocalTag() {
        return TAG;
    }
}
