/*
 * Routes one event to one of six receivers by a fixed index, casting the caller object to the
 * receiver type for that index. Two cases depend on how the event arrived. The menu case runs only
 * when the wasThreadInitialized flag is false. The tool-container case runs only when the event
 * set reports a TOOL_STACK_CHANGED init call, and it then posts its work to the main thread
 * instead of calling in place. The other cases call their handler directly, passing a state model
 * taken from the event set where one is needed.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyProgressView;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.a_2;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.f_2;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Dispatches one event call chosen by case index; each case first reads its accessor's field.
public final class LayerSettingsEventCall implements EventAccessorInterface.Call {

    /**
     * Indices 0 to 4 select a named case; any other value, negative ones included, goes to the
     * default branch.
     */
    public LayerSettingsEventCall(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;

    @Override
    public final void call(EventSetInterface eventSetInterface, Object eventCaller, boolean wasThreadInitialized) {
        switch (this.caseIndex) {
            // The progress screen view receives the current ProgressState through
            // onExportStateChanged.
            case 0:
                TreeMap<String, EventAccessorInterface.Call> progressViewCalls = $TsxImglyProgressView_EventAccessor.synchronyCalls;
                ((TsxImglyProgressView)eventCaller).onExportStateChanged(eventSetInterface.getStateModel(ProgressState.class));
                return;
            case 1:
                a_2 showStateCall = $EditorShowState_EventAccessor.a;
                // Nothing on the show-state object is invoked here; it is registered with its
                // accessor's call through the event set's setTimeOut, with 30 as the first
                // argument.
                eventSetInterface.setTimeOut(30, (EditorShowState)eventCaller, $EditorShowState_EventAccessor.a);
                return;
            case 2:
                TreeMap<String, EventAccessorInterface.Call> menuCalls = $UiStateMenu_EventAccessor.a;
                UiStateMenu menu = (UiStateMenu)eventCaller;
                // Skipped when wasThreadInitialized is true, so on that path the menu never
                // receives the LayerListSettings model from this call.
                if (!wasThreadInitialized) {
                    menu.onLayerListSettingsChanged(eventSetInterface.getStateModel(LayerListSettings.class));
                }
                break;
            // Hands the text panel the current HistoryState model.
            case 3:
                f_2 textOptionCall = $TextOptionToolPanel_EventAccessor.a;
                ((TextOptionToolPanel)eventCaller).onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
                break;
            case 4:
                TreeMap<String, EventAccessorInterface.Call> toolContainerCalls = $ToolContainer_EventAccessor.a;
                ToolContainer container = (ToolContainer)eventCaller;
                // With no TOOL_STACK_CHANGED init call in the event set, this case does nothing.
                if (eventSetInterface.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
                    // The runnable holds both the container and the event set, so its work runs
                    // later on the main thread against the same event set rather than on the
                    // calling thread.
                    ThreadUtils.runOnMainThread(new $ToolContainer_EventAccessor$a(container, eventSetInterface));
                }
                break;
            // Index 5 and any out-of-range value land here.
            default:
                g_2 spriteDurationCall = $SpriteDurationToolPanel_EventAccessor.a;
                ((SpriteDurationToolPanel)eventCaller).onMenuChanged(eventSetInterface.getStateModel(HistoryState.class));
        }
    }
}
