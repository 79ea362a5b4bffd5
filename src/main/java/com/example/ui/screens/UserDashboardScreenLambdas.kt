/*
 * Holds the user dashboard's fixed composable pieces as lambda values in one object, so each
 * lambda is built once and the same instance is reused on every composition. The receiver type of
 * each value decides where it fits. RowScope values suit a Material 3 button content slot or any
 * Row. ColumnScope values fill a Card's content. LazyItemScope values form a lazy list item, and
 * plain lambdas suit icon, placeholder or label slots. None takes parameters or reads state, so
 * text and colours are fixed; only RoyalGold, RoyalNavy, slateDark and slateMuted come from other
 * files.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.RoyalGold
import com.example.ui.components.RoyalNavy
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateMuted

/** Static content blocks shared by the user dashboard screen. */
internal object UserDashboardScreenLambdas {

    /**
     * The white tint shows only against a dark background. The "Logout" description is the only
     * label a screen reader gets, since no text accompanies the icon.
     */
    internal val logoutIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector =  Icons.Default.Logout,
            contentDescription = "Logout",
            tint = Color.White,
        )
    }

    /**
     * The icon has a null description because the text beside it already names the action, so a
     * screen reader announces it once. The caller's Row places the icon, the 8dp spacer and the
     * label left to right.
     */
    internal val premiumAccessButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector =  Icons.Default.Star,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = RoyalNavy,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "👑 GET PREMIUM ACCESS",
            color = RoyalNavy,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }

    /**
     * Card content for domainsHeaderItem, so it runs in the card's ColumnScope. The 20dp padding
     * sits inside the navy container, keeping the text off the rounded 20dp corners.
     */
    internal val domainsHeaderCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Centring vertically lines up the 24dp icon with the 17sp title, whose line box is a
            // different height.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector =  Icons.Default.Category,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = RoyalGold,
                )
                // This gap separates the icon from the title. The subtitle below is not indented
                // to match, because it sits outside this Row.
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "Official Board Examination Domains",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            // This is the only space between the title row and the subtitle, which share the outer
            // column's 20dp padding.
            Spacer(modifier = Modifier.height(6.dp))
            // At 0.85 alpha the subtitle is slightly dimmer than the solid white title. The 18sp
            // line height on 12sp text spaces wrapped lines at 1.5 times the font size.
            Text(
                text = "Select an authentic qualification domain from exam-domains.example below to start your timed preparation test.",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 12.sp,
                lineHeight = 18.sp,
            )
        }
    }

    /**
     * This reads domainsHeaderCardContent while the object is being initialised. Kotlin runs
     * property initialisers in declaration order, so that value must stay declared above this one.
     * Moving it below would pass null as the card content.
     */
    internal val domainsHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(size = 20.dp),
            colors = CardDefaults.cardColors(
                containerColor = RoyalNavy
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp
            ),
            content = domainsHeaderCardContent,
        )
    }

    /**
     * The gold icon and white label are both light colours, so they are readable only on a dark
     * button container.
     */
    internal val startExamButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector =  Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = RoyalGold,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "START EXAM",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }

    /**
     * The fixed 90dp height and centred alignment keep the message in the middle, however wide the
     * list is. The background shape rounds only the white fill and does not clip the text.
     */
    internal val noAttemptsItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(size = 16.dp)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A long message wraps within the full width, while the box stays 90dp tall.
            Text(
                text = "No past exam attempts yet. Choose a domain above to begin!",
                color = slateMuted,
                fontSize = 13.sp,
            )
        }
    }

    /**
     * This has text only, with no icon, unlike the other start button content in this object.
     */
    internal val startTestNowButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "START TEST NOW",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Only the colour is set, so the weight and size come from the surrounding text style. The
     * label is therefore lighter than the bold start labels.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = slateDark,
        )
    }

    /**
     * No colour or style is given, so the placeholder takes whatever the enclosing text field
     * provides.
     */
    internal val bookSearchPlaceholderLambda: @Composable () -> Unit = {
        Text(text = "Search by book title or author...")
    }

    /**
     * This icon is decorative, so its description is null.
     */
    internal val searchIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = slateMuted,
        )
    }

    /**
     * Unlike the search icon, this one carries a description, so screen readers can announce it as
     * "Clear".
     */
    internal val clearSearchIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Clear",
            tint = slateMuted,
        )
    }

    /**
     * Padding is applied before fillMaxWidth, so the column fills the card width minus 64dp (32dp
     * per side). Its children are centred within that width.
     */
    internal val noBooksCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .padding(32.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The large 48dp icon is decorative and reads as an empty-state picture above the
            // message.
            Icon(
                imageVector =  Icons.Default.MenuBook,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = slateMuted,
            )
            // This 10dp gap is the only spacing between the icon and the message.
            Spacer(modifier = Modifier.height(10.dp))
            // Bold dark text stands out against the muted icon above it.
            Text(
                text = "No books found.",
                color = slateDark,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    /**
     * Depends on noBooksCardContent being declared earlier in this object, for the same
     * initialisation-order reason as the dashboard card.
     */
    internal val noBooksItem: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
            shape = RoundedCornerShape(size = 16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            content = noBooksCardContent,
        )
    }

    /**
     * Neither the icon nor the text sets a colour, so both use the content colour the enclosing
     * button supplies. They follow its enabled and disabled colours.
     */
    internal val readInAppButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector =  Icons.Default.MenuBook,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "📖 READ IN APP",
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }

    /**
     * Both items are tinted navy explicitly, so they stay navy whatever content colour the
     * enclosing button supplies.
     */
    internal val openButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector =  Icons.Default.OpenInNew,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = RoyalNavy,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "OPEN",
            color = RoyalNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * As a plain lambda with no receiver, this builds its own Row with 8dp horizontal and 4dp
     * vertical padding around the icon and label.
     */
    internal val openInBrowserLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description gives the full action, while the visible label only says BROWSER.
            Icon(
                imageVector =  Icons.Default.OpenInNew,
                contentDescription = "Open in Browser",
                modifier = Modifier
                    .size(13.dp)
                    ,
                tint = RoyalNavy,
            )
            // The 4dp gap matches the spacing used in the OPEN button content.
            Spacer(modifier = Modifier.width(4.dp))
            // At 10sp this is the smallest text in the object, suited to a compact inline label.
            Text(
                text = "BROWSER",
                color = RoyalNavy,
                fontSize = 10.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }

    /**
     * The white tint assumes a dark bar behind it. The description is the only label screen
     * readers get for closing the reader.
     */
    internal val closeReaderIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close PDF Reader",
            tint = Color.White,
        )
    }
}
