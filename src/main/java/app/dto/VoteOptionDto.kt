package app.dto

/** 投票選項。 */
data class VoteOptionDto(val objectId: String?, val name: String?, val voteCount: Int)
