/*
 * Draws the splash icon and, when the state reports an invalid version, a required-update message
 * with a button under it. The icon is placed first so that the message column can be constrained
 * below the icon's reference. The button's click goes to a handler built from the activity passed
 * in.
 */
package com.jalrovio.android.app.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.jalrovio.android.app.R
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Lays out the splash inside a ConstraintLayout scope.
 */
@Composable
fun ConstraintLayoutScope.ConstraintLayoutContent(
    state: SplashScreenState,
    activity: SplashScreenActivity
) {
    // creating refs for the image and the update message
    val (image, errorText) = createRefs()

    Image(
        painter = painterResource(id = R.drawable.ic_tsx_splash,),
        contentDescription = "Icon",
        modifier = Modifier.constrainAs(image, ParentFillConstraints)
    )
    // Only an explicit false shows the update prompt. Any other value falls into the empty branch
    // and leaves just the icon.
    when (state.validVersion) {
        false -> {
            //Layout below the image
            Column(modifier = Modifier.constrainAs(errorText, BelowReferenceConstraints(image)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title and message sit at the top of the column. The message gets 30 dp side
                // insets so its centred text wraps away from the edges.
                Text(
                    text = stringResource(id = R.string.splash_required_update_title),
                    style = TSXETheme.typography.title3
                )
                Text(
                    text = stringResource(id = R.string.splash_required_update_message),
                    modifier = Modifier.padding(start = 30.dp, top = 12.dp, end = 30.dp),
                    textAlign = TextAlign.Center,
                    style = TSXETheme.typography.body
                )
                // The weighted spacer takes the column's leftover height, which pushes the update
                // button to the bottom with its 32 dp margin.
                Spacer(modifier = Modifier.weight(1f))
                PrimaryButton(
                    onClick = UpdateAppHandler(activity),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 32.dp),
                    text = stringResource(id = R.string.splash_required_update_cta)
                )
            }
        }
        else -> {}
    }
}
