/*
 * Carries one member to add, identified either by user object id or by name details.
 */
package app.team.addmember

data class AddMemberRequest(
    val userObjectId: String?,
    val name: String?,
    val parseUserName: String?,
)
