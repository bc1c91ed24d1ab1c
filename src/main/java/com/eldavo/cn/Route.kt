/*
 * Defines a closed set of destinations as singleton objects, each exposing its route string
 * through value, and all these strings are distinct. Because the class is sealed, a when over
 * Route can cover every object without an else branch.
 */
package com.eldavo.cn

internal sealed class Route(val value: String) {
    data object Bootstrap : Route("bootstrap")
    data object Home : Route("home")
    data object ActionImitation : Route("action_imitation")
    data object ActionImitationHistory : Route("action_imitation_history")
    data object Replica : Route("replica")
    data object ReplicaRecords : Route("replica_records")
    data object SmartImageGen : Route("smart_image_gen")
    data object PremiumPaywall : Route("premium_paywall")
    data object BindPhone : Route("bind_phone")
    data object EcommerceDetail : Route("ecommerce_detail")
    data object EcommerceDetailHistory : Route("ecommerce_detail_history")
    data object EcommerceTiled : Route("ecommerce_tiled")
    data object EcommerceTiledHistory : Route("ecommerce_tiled_history")
    data object EcommerceOutfit : Route("ecommerce_outfit")
    data object EcommerceOutfitRecords : Route("ecommerce_outfit_records")
    data object EcommerceVideo : Route("ecommerce_video")
    data object EcommerceVideoRecords : Route("ecommerce_video_records")
    data object VideoPrompt : Route("video_prompt")
    data object VideoPromptRecords : Route("video_prompt_records")
    data object Works : Route("works")

    /**
     * Unlike every other entry, this value is a template with {uri} and {title} query placeholders
     * rather than a plain key.
     */
    data object VideoPreview : Route("video_preview?uri={uri}&title={title}")

    data object Profile : Route("profile")

    data object UserProfileDetail : Route("user_profile_detail")

    data object AboutUs : Route("about_us")

    data object LanhuDesignDetach : Route("lanhu_design_detach")

}
