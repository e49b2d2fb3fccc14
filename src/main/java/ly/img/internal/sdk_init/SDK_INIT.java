/*
 * Registers the editor's bundled fonts and text-design layouts in the asset configuration of a
 * settings holder, sets the UI theme, and triggers module initialization classes at fixed points
 * between those steps. The single init method runs in this order: FirstModuleInit, InitUiAll.init,
 * SecondModuleInit and ThirdModuleInit, three batches of font assets with the text designs between
 * the first two, EighthModuleInit, the theme, and finally TenthModuleInit. Every asset goes
 * through the AssetConfig model fetched from the holder, so the holder must already provide that
 * model and UiConfigTheme when init is called. Unlike SDK_INIT_UI_STATE, this method does not
 * touch the fourth to seventh or ninth module classes.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrate;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubble;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubbleComic;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor;
import ly.img.android.pesdk.backend.text_design.layout.legacy.TextDesignBlocksLight_V3_5_0;
import ly.img.android.pesdk.backend.text_design.layout.legacy.TextDesignSunshine_V3_5_0;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

import moduleinit.EighthModuleInit;
import moduleinit.FirstModuleInit;
import moduleinit.SecondModuleInit;
import moduleinit.TenthModuleInit;
import moduleinit.ThirdModuleInit;

public class SDK_INIT {
    /**
     * Takes a plain Object so callers need not reference the settings holder type; an argument
     * that is not a SettingsHolderInterface fails at the cast with a ClassCastException before
     * anything is registered.
     */
    public static void init(Object settingsHolderInterface) {
        SettingsHolderInterface settingsHolder = (SettingsHolderInterface) settingsHolderInterface;
        // Reading a module's field forces its class to initialize.
        int firstModuleId = FirstModuleInit.moduleId;
        // Runs after FirstModuleInit has been initialized and before the second and third modules,
        // so UI setup sees the first module's static state but not that of the later ones.
        InitUiAll.init(settingsHolder);
        int secondModuleId = SecondModuleInit.moduleId;
        int thirdModuleId = ThirdModuleInit.moduleId;
        // Each FontAsset pairs a lookup id with a path under the fonts asset folder; the id is
        // what other settings refer to, and the path is the file actually loaded.
        ConfigMap fontMap = settingsHolder.getSettingsModel(AssetConfig.class).getAssetMap(FontAsset.class);
        fontMap.add(new FontAsset("imgly_font_aleo_bold", "fonts/imgly_font_aleo_bold.otf"));
        fontMap.add(new FontAsset("imgly_font_ostrich_sans_black", "fonts/imgly_font_ostrich_sans_black.otf"));
        fontMap.add(new FontAsset("imgly_font_amaticsc", "fonts/imgly_font_amaticsc.ttf"));
        fontMap.add(new FontAsset("imgly_font_sancreek", "fonts/imgly_font_sancreek.ttf"));
        fontMap.add(new FontAsset("imgly_font_kumar_one_outline", "fonts/imgly_font_kumar_one_outline.ttf"));
        fontMap.add(new FontAsset("imgly_font_fira_sans_regular", "fonts/imgly_font_fira_sans_regular.ttf"));
        fontMap.add(new FontAsset("imgly_font_nixie_one", "fonts/imgly_font_nixie_one.ttf"));
        fontMap.add(new FontAsset("imgly_font_lobster", "fonts/imgly_font_lobster.otf"));
        fontMap.add(new FontAsset("imgly_font_molle", "fonts/imgly_font_molle.ttf"));
        fontMap.add(new FontAsset("imgly_font_ostrich_sans_bold", "fonts/imgly_font_ostrich_sans_bold.otf"));
        fontMap.add(new FontAsset("imgly_font_oswald_semi_bold", "fonts/imgly_font_oswald_semi_bold.ttf"));
        fontMap.add(new FontAsset("imgly_font_codystar", "fonts/imgly_font_codystar.ttf"));
        fontMap.add(new FontAsset("imgly_font_poppins", "fonts/imgly_font_poppins.ttf"));
        fontMap.add(new FontAsset("imgly_font_trash_hand", "fonts/imgly_font_trash_hand.ttf"));
        fontMap.add(new FontAsset("imgly_font_imgly_font_archivo_black", "fonts/imgly_font_archivo_black.ttf"));
        fontMap.add(new FontAsset("imgly_font_carter_one", "fonts/imgly_font_carter_one.ttf"));
        fontMap.add(new FontAsset("imgly_font_krona_one", "fonts/imgly_font_krona_one.ttf"));
        fontMap.add(new FontAsset("imgly_font_monoton", "fonts/imgly_font_monoton.ttf"));
        fontMap.add(new FontAsset("imgly_font_notable", "fonts/imgly_font_notable.ttf"));
        fontMap.add(new FontAsset("imgly_font_palanquin_dark_semi_bold", "fonts/imgly_font_palanquin_dark_semi_bold.ttf"));
        fontMap.add(new FontAsset("imgly_font_stint_ultra_expanded", "fonts/imgly_font_stint_ultra_expanded.ttf"));
        fontMap.add(new FontAsset("imgly_font_yeseva_one", "fonts/imgly_font_yeseva_one.ttf"));
        fontMap.add(new FontAsset("imgly_font_vt323", "fonts/imgly_font_vt323.ttf"));
        // The ids from here down to the end of this batch reuse files registered under other ids,
        // for example imgly_font_bernier_regular loads the same sancreek file as
        // imgly_font_sancreek above.
        fontMap.add(new FontAsset("imgly_font_bernier_regular", "fonts/imgly_font_sancreek.ttf"));
        fontMap.add(new FontAsset("imgly_font_cheque_regular", "fonts/imgly_font_kumar_one_outline.ttf"));
        // This alias points at the permanent marker file, which gets its own id only in the last
        // font batch further down.
        fontMap.add(new FontAsset("imgly_font_gagalin_regular", "fonts/imgly_font_permanent_marker.ttf"));
        fontMap.add(new FontAsset("imgly_font_hagin_caps_thin", "fonts/imgly_font_nixie_one.ttf"));
        fontMap.add(new FontAsset("imgly_font_nexa_script", "fonts/imgly_font_molle.ttf"));
        fontMap.add(new FontAsset("imgly_font_perfograma", "fonts/imgly_font_codystar.ttf"));
        // All text-design layouts are added in one addAsset call; the two legacy V3_5_0 classes
        // are registered next to the current BlocksLight and Sunshine layouts.
        settingsHolder.getSettingsModel(AssetConfig.class).addAsset(new AbstractAsset[]{new TextDesignBlocks(), new TextDesignBlocksCondensed(), new TextDesignBlocksLight(), new TextDesignBlocksLight_V3_5_0(), new TextDesignCelebrate(), new TextDesignCelebrateSimple(), new TextDesignEqualWidth(), new TextDesignEqualWidthFat(), new TextDesignMasked(), new TextDesignMaskedBadge(), new TextDesignMaskedSpeechBubble(), new TextDesignMaskedSpeechBubbleComic(), new TextDesignMultiline(), new TextDesignParticles(), new TextDesignRotated(), new TextDesignSunshine(), new TextDesignSunshine_V3_5_0(), new TextDesignWatercolor()});
        // The font map is fetched again with the same call as the first batch, so this batch goes
        // through whatever map AssetConfig returns for FontAsset at this point.
        ConfigMap textDesignFontMap = settingsHolder.getSettingsModel(AssetConfig.class).getAssetMap(FontAsset.class);
        textDesignFontMap.add(new FontAsset("imgly_font_abril_fatface_regular", "fonts/imgly_font_abril_fatface_regular.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_amberlight", "fonts/imgly_font_amberlight.otf"));
        textDesignFontMap.add(new FontAsset("imgly_font_handycheera_regular", "fonts/imgly_font_handycheera_regular.otf"));
        // The two hello_sunshine ids here both load the wolesbro file, which is also registered
        // under its own id a few lines below.
        textDesignFontMap.add(new FontAsset("imgly_font_hello_sunshine", "fonts/imgly_font_wolesbro.otf"));
        textDesignFontMap.add(new FontAsset("imgly_font_hello_sunshine_italic", "fonts/imgly_font_wolesbro.otf"));
        textDesignFontMap.add(new FontAsset("imgly_font_hello_sunshine_marker", "fonts/imgly_font_permanent_marker.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_montserrat_light", "fonts/imgly_font_montserrat_light.otf"));
        textDesignFontMap.add(new FontAsset("imgly_font_ostrich_sans_heavy", "fonts/imgly_font_ostrich_sans_heavy.otf"));
        textDesignFontMap.add(new FontAsset("imgly_font_roboto_black", "fonts/imgly_font_roboto_black.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_roboto_light", "fonts/imgly_font_roboto_light.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_petit_formal_script", "fonts/imgly_font_petit_formal_script.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_rasa_500", "fonts/imgly_font_rasa_500.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_rasa_regular", "fonts/imgly_font_rasa_regular.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_sue_ellen_francisco", "fonts/imgly_font_sue_ellen_francisco.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_ultra", "fonts/imgly_font_ultra.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_wolesbro", "fonts/imgly_font_wolesbro.otf"));
        // From here to the end of the batch, the panton and summer ids are aliases that load the
        // roboto and sue ellen francisco files registered above.
        textDesignFontMap.add(new FontAsset("imgly_font_panton_black_caps", "fonts/imgly_font_roboto_black.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_panton_light_caps", "fonts/imgly_font_roboto_light.ttf"));
        textDesignFontMap.add(new FontAsset("imgly_font_summer_font_light", "fonts/imgly_font_sue_ellen_francisco.ttf"));
        // Third fetch of the same font map for the last batch of fonts.
        ConfigMap additionalFontMap = settingsHolder.getSettingsModel(AssetConfig.class).getAssetMap(FontAsset.class);
        additionalFontMap.add(new FontAsset("imgly_font_open_sans_bold", "fonts/imgly_font_open_sans_bold.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_bungee_inline", "fonts/imgly_font_bungee_inline.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_campton_bold", "fonts/imgly_font_campton_bold.otf"));
        additionalFontMap.add(new FontAsset("imgly_font_galano_grotesque_bold", "fonts/imgly_font_galano_grotesque_bold.otf"));
        additionalFontMap.add(new FontAsset("imgly_font_permanent_marker", "fonts/imgly_font_permanent_marker.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_roboto_black_italic", "fonts/imgly_font_roboto_black_italic.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_roboto_light_italic", "fonts/imgly_font_roboto_light_italic.ttf"));
        // The last three ids in this batch are aliases for the bungee inline and roboto italic
        // files added just above.
        additionalFontMap.add(new FontAsset("imgly_font_intro_inline", "fonts/imgly_font_bungee_inline.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_panton_black_italic_caps", "fonts/imgly_font_roboto_black_italic.ttf"));
        additionalFontMap.add(new FontAsset("imgly_font_panton_light_italic_caps", "fonts/imgly_font_roboto_light_italic.ttf"));
        // Triggered only after every font and text design is registered, so this module's static
        // initialization can rely on those assets being present.
        int eighthModuleId = EighthModuleInit.moduleId;
        // Uses the theme resource from the shared UI package's R, not from the sprite duration
        // module's own R class.
        settingsHolder.getSettingsModel(UiConfigTheme.class).setTheme(R.style.Theme_Imgly);
        // Tenth module comes last, after the theme has been set.
        int tenthModuleId = TenthModuleInit.moduleId;
    }
}
