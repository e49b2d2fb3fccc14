/*
 * A view contract for a screen of steps, which a presenter uses to show loading state, supply
 * steps, replace one step by index and open a preview.
 */
package app.bugreport.steps;

import androidx.annotation.NonNull;

import com.instabug.bug.model.f_2;
import com.instabug.bug.view.visualusersteps.steppreview.b_2;
import com.instabug.library.core.ui.BaseContract;

import java.util.ArrayList;

public interface IxreDexView extends BaseContract.View {

    void showLoading();

    void hideLoading();

    void showSteps(ArrayList steps);

    void updateStep(int stepIndex, f_2 newStep);

    void showStepPreview(@NonNull b_2 previewData);

}
