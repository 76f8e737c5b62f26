/*
 * Holds the user-facing text of a game client as public static String fields, covering items,
 * combat, chat, trading, login and settings. No methods are declared; each field gets its value
 * from its initializer when the class is first initialized, and since none is final, any code may
 * read or reassign it later. Because the fields are not compile-time constants, other classes read
 * their current values at run time, so a reassignment is seen by later reads. Many values are
 * fragments with their own spaces, line breaks or unclosed brackets, so the shown text depends on
 * what is joined to them.
 */
package unnamed;

/**
 * Acts purely as a holder for the static fields below. No constructor is declared, so the compiler
 * supplies a public no-argument one, but an instance holds nothing of its own. Reading any field
 * triggers class initialization, which runs all the initializers in source order before the value
 * is returned.
 */
public class GameMessages {
    /**
     * Each item-kind label here is its own field with its own literal, so editing one leaves the
     * rest untouched. None carries punctuation or padding, so text placed around them needs its
     * own separators.
     */
    public static String ordinaryItems = "Ordinary items";
    public static String gem = "Gem";
    public static String xuanJing = "Xuan Jing";
    public static String diamond = "Diamond";
    public static String equipment = "Equipment";
    public static String simpleProps = "Simple props";
    public static String buffProps = "Buff props";
    public static String taskProps = "Task props";
    /**
     * Carries its own parentheses but no surrounding spaces, so when it is joined after another
     * label any separating space has to come from the joining code. For example, joining 'Gem' and
     * this value directly gives 'Gem(tie)'.
     */
    public static String tie = "(tie)";
    /**
     * The slot names from weapons to ring are plain single words. This class attaches no index or
     * order to them, so nothing here maps a slot number to one of these labels.
     */
    public static String weapons = "Weapons";
    public static String helmet = "Helmet";
    public static String shoulders = "Shoulders";
    public static String clothes = "Clothes";
    public static String gloves = "Gloves";
    public static String shoes = "Shoes";
    public static String jewelry = "Jewelry";
    public static String necklace = "Necklace";
    public static String ring = "Ring";
    /**
     * The refusal messages from cannotDoBattle onward end in different ways. gradeNotEnough ends
     * with '!'; itemCooling, itemUsedUp and guideCannotBeUsed end with '.'; cannotDoBattle has no
     * final mark. Code that appends its own punctuation would therefore double it on some of them.
     */
    public static String cannotDoBattle = "You cannot do battle";
    public static String gradeNotEnough = "Your grade is not enough!";
    public static String itemCooling = "Item is cooling.";
    public static String itemUsedUp = "Item has been used up.";
    public static String guideCannotBeUsed = "Guide cannot be used.";
    /**
     * The fields all through system hold bare channel names without brackets. The bracketed forms,
     * such as districtTag and worldTag, are separate fields further down, so renaming a channel in
     * one set leaves the other set showing the old name.
     */
    public static String all = "All";
    public static String world = "World";
    public static String privateChannel = "Private";
    public static String group = "Group";
    public static String help = "Help";
    public static String front = "Front";
    public static String dept = "Dept";
    public static String system = "System";
    public static String cannotFollow = "Cannot continue to follow it!";
    /**
     * None of the messages from internalForcesNotEnough to cannotSkillSelectedTarget has a
     * placeholder. A detail such as a distance, skill name or target can only be shown by joining
     * more text before or after the fixed sentence.
     */
    public static String internalForcesNotEnough = "Internal forces are not enough";
    public static String tooFarAway = "Too far away.";
    public static String targetsKilled = "Targets have been killed";
    public static String weaponsDoNotMatch = "Weapons do not match.";
    public static String targetCannotBeAttacked = "Target cannot be attacked";
    public static String targetNotVisible = "Target is not visible";
    public static String unknownReasons = "For unknown reasons";
    public static String skillsDoNotExist = "Skills do not exist";
    /**
     * dizzyCannotCast and vertigoCannotUseSkill cover a similar state with different wording.
     * Being separate fields, each keeps its own text, and the one shown depends on which field is
     * read.
     */
    public static String dizzyCannotCast = "You are dizzy and cannot cast";
    /**
     * Ends with a trailing space, so text joined directly after it is already separated by one
     * space. A comparison against the same words typed without that space, or taken after trim(),
     * will not match the stored value.
     */
    public static String stateCannotUseFightSkills = "State cannot use the fight skills ";
    public static String stateCannotUseBrightShadowSkills = "State cannot use BrightShadow bot skills";
    public static String vertigoCannotUseSkill = "Vertigo state cannot use this skill";
    public static String cannotSkillSelectedTarget = "Cannot skills on the selected target";
    /**
     * active, passive and halo are bare one-word labels with no separator, so a name or count
     * shown beside them must bring its own spacing.
     */
    public static String active = "Active";
    public static String passive = "Passive";
    public static String halo = "Halo";
    /**
     * These units have no leading space. Joining the number 5 directly to minutes gives
     * '5Minutes', so a space, if wanted, has to be inserted by the joining code. The same holds
     * for seconds, and for days and hours further down.
     */
    public static String minutes = "Minutes";
    public static String seconds = "Seconds";

    /**
     * taskCompleted and taskHasBeenCompleted hold different sentences for what reads as the same
     * outcome. Each is an independent field, so which wording appears depends only on which field
     * a screen reads.
     */
    public static String interruptedCannotFollow = "Interrupted, cannot follow!";
    public static String missionFailed = "Mission failed";
    public static String taskCompleted = "Task is completed";
    public static String taskAccepted = "Task has been accepted";
    public static String taskHasBeenCompleted = "Task has been completed";
    public static String taskAbandoned = "Task has been abandoned";
    /**
     * Both tags include their square brackets, so code that prints them should not add brackets of
     * its own. Neither has a trailing space to separate the text that follows.
     */
    public static String japaneseTag = "[Japanese]";
    public static String reTag = "[re]";
    public static String you = "You";
    /**
     * said and youSaid both end in a colon with no space, so chat text joined after them starts
     * right at the colon unless a space is added. you is the bare pronoun, kept apart from
     * youSaid, whose text is one fixed literal.
     */
    public static String said = "Said:";
    public static String youSaid = "You said:";
    /**
     * Opens a square bracket and a colon without closing either, so the task name and the closing
     * ']' have to be appended after it.
     */
    public static String taskTag = "[Task:";
    public static String ok = "OK";
    public static String mouth = "Mouth";
    public static String abnormal = "Abnormal";
    public static String to = "To";
    public static String notRunningState = "You are not running the state!";
    public static String cannotReachDestination = "You cannot reach the designated locations, please re-specify the destination!";

    /**
     * The labels from renewals to view are bare words. Some overlap in meaning with later fields
     * such as stoneSetting, fusionMagic and repair, but each is an independent literal, so a
     * wording change must be made in every field that should show it.
     */
    public static String renewals = "Renewals";
    public static String mosaic = "Mosaic";
    public static String recast = "Recast";
    public static String shortcuts = "Shortcuts";
    public static String magicRecast = "Magic recast";
    public static String bloodRefining = "Blood refining";
    public static String fusion = "Fusion";
    public static String unload = "Unload";
    public static String view = "View";
    /**
     * The bracketed channel tags from districtTag to departmentTag carry their brackets inside the
     * value, and none has a trailing space. The sender name or message joined after a tag
     * therefore needs its own leading space.
     */
    public static String districtTag = "[District]";
    public static String worldTag = "[World]";
    public static String privateTag = "[Private]";
    public static String groupTag = "[Group]";
    public static String helpTag = "[Help]";
    public static String arrayTag = "[Array]";
    public static String departmentTag = "[Department]";
    /**
     * diedSelectResurrect is a complete sentence, while situResurrection and cemeteryResurrection
     * below are choice labels. cemeteryResurrection ends with a trailing space that
     * situResurrection lacks, so the two differ in length and in equality tests against plain
     * text.
     */
    public static String diedSelectResurrect = "You have died; please select a way to resurrect.";
    public static String situResurrection = "Situ resurrection";
    public static String cemeteryResurrection = "Cemetery Resurrection ";
    /**
     * Ends mid-phrase after 'to' with no trailing space. The rest of the sentence can only come
     * from text joined after it, and that text must supply its own leading space.
     */
    public static String resurrectionNeeds = "Resurrection also needs to";
    public static String readingMessage = "Reading the message ...";
    /**
     * The labels from fromLabel through contentLabel end in a colon with no space. technologyLabel
     * is upper-case, unlike its neighbours. fromLabel2 further down holds the same text as
     * fromLabel as a separate field.
     */
    public static String fromLabel = "From:";
    public static String toLabel = "To:";
    public static String titleLabel = "Title:";
    public static String additionalMoney = "Additional money:";
    public static String technologyLabel = "TECHNOLOGY:";
    public static String collectLabel = "Collect:";
    public static String contentLabel = "Content:";
    public static String createNewRole = "Create new role";
    /**
     * male and female are display words only. This class keeps no code values for them, so
     * comparing a stored gender against these strings ties the comparison to the displayed
     * wording.
     */
    public static String male = "Male";
    public static String female = "Female";
    /**
     * levelLabel and levelLabel2 hold identical literals, so both start out referring to the same
     * interned String and compare equal even with ==. That stops holding for == once either field
     * is reassigned, while equals keeps comparing the text.
     */
    public static String levelLabel = "Level";
    public static String levelLabel2 = "Level";
    /**
     * Starts with a line break, so joining 'Level 10' and this value shows 'Level 10' on one line
     * and 'required' on the next. pointIn below does the reverse: it ends with a break, so the
     * text joined after it starts a new line.
     */
    public static String requiredSuffix = "\nrequired";
    public static String pointIn = "Point in\n";
    public static String skills = "Skills";
    public static String optional = "(Optional)";
    /**
     * notEquipped and notEquipped2 are identical but independent fields. notEquippedLabel further
     * down begins with a line break and a space, so the three are not interchangeable when
     * building multi-line text.
     */
    public static String notEquipped = "Not equipped";
    /**
     * repairPrice and gold are separate words with no number slot, so a price shown between them
     * has to be joined with spaces supplied by the joining code. goldLabel holds the same text as
     * gold in another independent field.
     */
    public static String repairPrice = "Repair Price";
    public static String gold = "Gold";
    public static String cannotBeRepaired = "Cannot be repaired";
    public static String end = "End";
    /**
     * failure and failure2 start as the same interned String because their literals match. They
     * stay independent fields, so reassigning one does not change the other.
     */
    public static String failure = "Failure";
    public static String completed = "Completed";
    public static String unfinished = "Unfinished";
    public static String failure2 = "Failure";
    /**
     * pPrefix opens a parenthesis that is closed by centralSuffix, which ends with ')'. Whatever
     * is placed between them supplies the middle, and neither side adds a space.
     */
    public static String pPrefix = "(P.";
    public static String centralSuffix = "Central)";
    public static String text = "Text";
    public static String confirmation = "Confirmation";
    public static String back = "Back";
    public static String menu = "Menu";
    public static String create = "Create";
    public static String accepted = "Accepted";
    public static String complete = "Complete";
    public static String giveUp = "Give up";
    public static String go = "Go";
    public static String isLabel = "Is";
    public static String no = "No";
    public static String shortcut = "Shortcut";
    public static String recommended = "Recommended";
    public static String up = "Up";
    public static String exit = "Exit";
    public static String uninstall = "Uninstall";
    public static String set = "Set";
    public static String modify = "Modify";
    public static String synthesis = "Synthesis";
    public static String skip = "Skip";
    public static String activitiesNotice = "Activities Notice";
    /**
     * The grade fields mix single letters, Roman numerals and a spelled-out word, so they share no
     * format. Code that parses or orders them cannot rely on a pattern and should treat each as
     * display text.
     */
    public static String gradeA = "A";
    public static String gradeII = "II";
    public static String gradeC = "C";
    public static String gradeIV = "IV";
    public static String gradeV = "V";
    public static String six = "Six";
    public static String date = "Date";
    /**
     * Holds the word 'Empty', not a zero-length string, so isEmpty() on it returns false and it
     * cannot serve as a blank marker.
     */
    public static String empty = "Empty";
    public static String days = "Days";
    public static String hours = "Hours";
    public static String points = "Points";
    public static String goldLabel = "Gold";
    public static String timeLabel = "Time:";
    /**
     * itemLevelLabel through bidderLabel each begin with a line break, so joining them one after
     * another onto an item name stacks each label on its own line. For example, name +
     * itemLevelLabel + '5' + priceLabel + '100' gives three lines.
     */
    public static String itemLevelLabel = "\nItem Level:";
    public static String priceLabel = "\nPrice:";
    public static String auctioneerLabel = "\nauctioneer:";
    public static String bidderLabel = "\nbidder:";
    public static String auction = "Auction";
    /**
     * The day counts are written into the text itself. Nothing here links oneDay, twoDays or
     * threeDays to a number, so a chosen option has to be mapped to a duration separately.
     */
    public static String oneDay = "1 day";
    public static String twoDays = "2 days";
    public static String threeDays = "3 days";
    /**
     * myAuctions and myAuction differ only by the final 's'. They are distinct fields, so a test
     * against one never matches the other.
     */
    public static String myAuctions = "My Auctions";
    public static String myAuction = "My Auction";
    public static String auctionSearch = "Auction Search";
    public static String noSearchListings = "No search listings!";
    public static String noItems = "No items!";
    /**
     * auction, auction3 and auction4 all hold "Auction" as separate fields. A change to one does
     * not reach the others. auction2 is the bid entry, which the auction menu tells from auction3
     * by its text.
     */
    public static String auction2 = "Bid";
    /**
     * buy, buy2 and buy3 all hold 'Buy' and start as one interned String, but each is its own
     * field. sold and sell, beside buy2 and buy3, are different words.
     */
    public static String buy = "Buy";
    /**
     * previous and next are repeated later as previous2 and next2 with the same text. Either
     * member of each pair can be changed without touching the other.
     */
    public static String previous = "Previous";
    public static String next = "Next";
    public static String auction3 = "Auction";
    public static String revocationOfAuction = "Revocation of the auction";
    public static String refresh = "Refresh";
    /**
     * allAuction repeats the text of all and allBattle. The three start as the same interned
     * String but remain separate fields.
     */
    public static String allAuction = "All";
    /**
     * The sort labels describe ascending and descending orders only in words; this class attaches
     * no sort key or direction value to them. priceAscending2 and priceDescending2 below repeat
     * two of them as separate fields.
     */
    public static String currentPriceAscending = "The current price is ascending";
    public static String ascendingGrades = "Ascending grades";
    public static String levelDescending = "Level Descending";
    public static String currentPriceDescending = "The current price is descending";
    public static String endTimeAscending = "End of time is ascending";
    public static String endTimeDescending = "End of time is descending";
    public static String priceAscending = "Price Ascending";
    public static String priceDescending = "Price Descending";
    public static String priceAscending2 = "Price Ascending";
    public static String priceDescending2 = "Price Descending";
    /**
     * The filter labels from categoriesLabel to sortLabel end in a colon with no trailing space,
     * so an appended value follows the colon directly.
     */
    public static String categoriesLabel = "Categories:";
    public static String classLabel = "Class:";
    public static String materialLabel = "Material:";
    public static String qualityLabel = "Quality:";
    public static String ratingLabel = "Rating:";
    public static String nameLabel = "Name:";
    public static String sortLabel = "Sort:";
    /**
     * Ends with a space, so a noun joined after it reads as a separate word. For example, joining
     * 'items' gives 'The number of items'.
     */
    public static String numberOfPrefix = "The number of ";
    public static String startingPriceLabel = "Starting price:";
    /**
     * priceLabel2 and priceLabel3 hold the same 'Price:' text, while priceLabel begins with a line
     * break and priceLabel4 has no colon. The four are independent and give different layouts when
     * joined.
     */
    public static String priceLabel2 = "Price:";
    public static String timeDaysLabel = "Time (days):";
    public static String rateLabel = "Rate:";
    public static String auctionItems = "Auction items";
    public static String okToCommit = "OK to commit";
    public static String currentPriceLabel = "Current price:";
    public static String priceLabel3 = "Price:";
    public static String bidLabel = "Bid:";
    /**
     * The rule that a bid must exceed the current price exists here only as text; no comparison is
     * made in this class.
     */
    public static String auctionFailsBid = "Auction fails, your bid should be higher than the current price!";
    /**
     * States a minimum of 1 for the auction time as text only; the check itself is not part of
     * this class.
     */
    public static String auctionTimeMinimum = "When you auction your items the time must be greater than or equal to 1!";
    /**
     * Ends with an exclamation mark followed by two spaces, so its length, and equality with
     * retyped text, include those trailing spaces.
     */
    public static String bidBelowBuyPrice = "If you entered a bid of less value than the starting [Buy] price please re-enter!  ";
    public static String itemCountError = "There is an error with the number of items, please re-enter!";
    /**
     * battlefieldDetails through healingLabel label a results screen. The column headers
     * nameHeader, homicideCount and honor have no colon, while the labels from numberKilledLabel
     * on end in a colon without a space.
     */
    public static String battlefieldDetails = "Details of the battlefield";
    public static String allBattle = "All";
    public static String ownSide = "One's own";
    public static String enemySide = "Enemy";
    public static String nameHeader = "Name";
    public static String homicideCount = "Number of homicide";
    public static String honor = "Honor";
    public static String details = "Details";
    public static String playerInteraction = "Player interaction";
    public static String numberKilledLabel = "Number killed:";
    public static String honorableKillsLabel = "Honorable Kills:";
    public static String damageAmountLabel = "The amount of damage:";
    public static String healingLabel = "Healing:";
    public static String intoBattle = "Into battle";
    public static String battlefieldUnavailable = "Battlefield is not available";
    public static String battleLine = "Battle line";
    public static String teamEntry = "Team entry";
    public static String leaveQueue = "Leave the queue";
    public static String leaveBattlefield = "To leave the battlefield";
    /**
     * canLineUp, lineIn and combat carry their own parentheses and no spaces. Joining one directly
     * after a word gives text like 'Arena(combat)' unless a space is added.
     */
    public static String canLineUp = "(You can line up)";
    public static String lineIn = "(line in)";
    public static String combat = "(combat)";
    public static String yourRating = "Your rating:";
    public static String cannotEnterCharts = "You cannot enter the charts";
    public static String top = "Top";
    public static String gangDetails = "Gang Details";
    public static String mainFactLabel = "Main fact:";
    public static String holderLabel = "Holder:";
    /**
     * The recharge form labels from recharge to amount have no colon, unlike the account labels
     * further down. The two type labels after them are plain names.
     */
    public static String recharge = "Recharge";
    public static String account = "Account";
    public static String repeatAccount = "Repeat account";
    public static String typeLabel = "Type";
    public static String cardNumber = "Card Number";
    public static String password = "Password";
    public static String amount = "Amount";
    public static String shenzhouxing = "Shenzhouxing";
    public static String chinaUnicom = "China Unicom";
    /**
     * accountInputError, cardNumberInputError, passwordWrong and inputError each end with '!', so
     * they can be shown on their own without added punctuation.
     */
    public static String accountInputError = "Account input error!";
    public static String cardNumberInputError = "Card number input error!";
    public static String passwordWrong = "Password wrong!";
    public static String inputError = "Input Error!";
    public static String messageSentCheckBalance = "Message has been sent, please check the account balance later.";
    public static String topWindow = "Top-window";
    public static String element = "Element";
    public static String convertible = "Convertible";
    public static String goldIngotNote = "A gold ingot.";
    /**
     * rechargeTodayLimit, elementRechargeDate and monthTopMillion end without a space or
     * punctuation, so an amount joined after them needs a leading space. dollars ends with a
     * period.
     */
    public static String rechargeTodayLimit = "You can recharge the amount today";
    public static String elementRechargeDate = "You have the element recharge date";
    public static String monthTopMillion = "This month has been a top Million";
    public static String dollars = "Dollars.";
    public static String amountOverLimit = "The amount of your choice is over the limit recharge, please re-select.";
    public static String repeatCardNumber = "Repeat card number, please re-enter!";
    public static String selectFaceValue = "Please select the correct face value!";
    public static String years = "Years";
    public static String months = "Months";

    /**
     * The chat window titles from regionalNews to systemMessage are plain words. They are separate
     * from both the bare channel names near the top and the bracketed tags such as worldTag.
     */
    public static String regionalNews = "Regional News";
    public static String worldNews = "World news";
    public static String privateChat = "Private chat";
    public static String teamChat = "Team Chat";
    public static String gangNews = "Gang News";
    public static String campNews = "Camp news";
    public static String systemMessage = "System Message";
    public static String chatLogs = "Chat Logs";
    public static String chatInput = "Chat input";
    public static String send = "Send";
    /**
     * insertItem, insertTask, removeItem and removeTask come in pairs, but each is a separate
     * literal, so renaming an insert action does not rename its remove counterpart.
     */
    public static String insertItem = "Insert Item";
    public static String insertTask = "Insert task";
    public static String removeItem = "Remove Item";
    public static String removeTask = "Remove task";
    public static String intoExpression = "Into the expression";
    public static String intoAction = "Into action";
    public static String backChat = "Back Chat";
    public static String sendContentLabel = "Send content:";
    public static String keepChat = "Keep chat";
    public static String sendObject = "Send object";
    public static String chooseFace = "Choose Face";
    public static String channelFloor = "Channel floor";
    public static String viewItem = "View Item";
    public static String viewTask = "View the task";
    public static String sendPrivateMessage = "Send a private message";
    public static String closeChannel = "Close Channel";
    public static String openChannel = "Open Channel";
    public static String close = "Close";
    public static String channels = "Channels";
    public static String open = "Open";
    public static String error = "Error";
    public static String notWithOwnPrivateChat = "Not with their own private chat";
    /**
     * propsInserted has a space before its final colon and none after it, while taskInserted ends
     * with a bare colon. Text appended to each therefore lands with different spacing.
     */
    public static String propsInserted = "Props have been inserted :";
    public static String taskInserted = "The task has been inserted:";
    public static String your = "Your";
    public static String stateClosedNoSpeak = "State is closed, do not speak.";
    public static String notJoinedTeam = "You did not join the team!";
    public static String notJoinedGang = "You did not have to join the gang!";
    public static String synthesisEquipment = "Synthesis Equipment";
    public static String need = "Need";
    public static String feeLabel = "Fee:";
    public static String confirmSynthesis = "Confirm the synthesis of";
    public static String insufficientMaterial = "Insufficient material";
    /**
     * The player menu entries from invitedToJoin to follow are bare verbs or phrases. addFriend
     * has a twin further down, addFriend2, with different wording: 'Add Friend' against 'Add as
     * Friend'.
     */
    public static String invitedToJoin = "Invited to join";
    public static String viewInformation = "View information";
    public static String addFriend = "Add as Friend";
    public static String privateMessage = "Private Message";
    public static String sendEmail = "Send e-mail";
    public static String transactions = "Transactions";
    public static String team = "Team";
    public static String learnFrom = "Learn from";
    public static String addBlacklist = "Add blacklist";
    public static String hayashiShoutu = "Hayashi Shoutu";
    public static String follow = "Follow";
    public static String removeFriend = "Remove Friend";
    public static String otherPartyOnTeam = "The other party has been on the team";
    public static String deleteBlacklist = "Delete blacklist";
    public static String removeEnemy = "Remove the enemy";
    public static String trinidadHerd = "Trinidad Herd";
    public static String outDoorDivision = "Out the door division";
    public static String renegadeTeacherPortal = "Renegade teacher portal";
    /**
     * gangFunds and gangFunds2 differ: gangFunds2 begins with no-break spaces and ends in a colon,
     * so the two are not swappable in reward lines.
     */
    public static String gangFunds = "Gang funds";
    public static String donate = "Donate";
    public static String update = "Update";
    public static String record = "Record";
    public static String storagePlayer = "Storage player";
    public static String gangWarehouse = "Gang Warehouse";
    /**
     * The warehouse tab names mix a spelled number, a Roman numeral and a word, so they cannot be
     * generated from an index; each must be read from its own field.
     */
    public static String warehouseOne = "Warehouse One";
    public static String warehouseTwo = "Warehouse II";
    public static String tripleStorage = "Triple Storage";
    public static String remove = "Remove";
    public static String finishing = "Finishing";
    public static String into = "Into";
    public static String gangDonations = "Gang donations";
    /**
     * gangFundsAnd ends mid-phrase after 'and' with no trailing space, so any amount joined after
     * it needs a leading space. personalContribution ends with a period and can close such a
     * joined sentence.
     */
    public static String goldIngotConversion = "Conversion of a gold ingot";
    public static String gangFundsAnd = "Gang of funds and";
    public static String personalContribution = "Personal contribution.";
    public static String enterIngotQuantity = "Enter the ingot Quantity:";
    public static String accessLog = "Access log";
    public static String mailingList = "Mailing list";
    public static String trash = "Trash";
    public static String bounceMessage = "Bounce message";
    public static String readMail = "Read Mail";
    public static String newMessage = "New Message";
    /**
     * extractAttachments and deleteReadMessages describe page-wide actions. The limits on them are
     * stated only as text in unreadNotDeleted and attachmentExtractionNote; nothing in this class
     * enforces them.
     */
    public static String extractAttachments = "Extraction of the current page e-mail attachments";
    public static String deleteReadMessages = "Delete the current page read messages";
    public static String refreshList = "Refresh list";
    public static String replyMessage = "Reply to a message";
    public static String messageContent = "Message content";
    public static String confirmDeleteMessage = "Are you sure you want to delete the message?";
    /**
     * Ends with two exclamation marks and a trailing space, all of which are part of the stored
     * value.
     */
    public static String noAttachmentMessages = "No messages with attachments!! ";
    /**
     * Begins with a numbered point '1.' and holds two sentences on one line.
     * attachmentExtractionNote below puts a line break before its '2.' instead.
     */
    public static String unreadNotDeleted = "1. Unread messages are not deleted. Messages with attachments will not be deleted.";
    public static String attachmentExtractionNote = "1. If the backpack space does not extract all attachments \n2. will not extract the paid messages in the attachment.";
    public static String editLetters = "Edit letters";
    public static String attachmentLabel = "Attachment:";
    public static String inputErrors = "Input errors";
    public static String inputErrorCount = "The number of input errors";
    public static String editContent = "Edit content";
    public static String additionalProps = "Additional props";
    /**
     * additionalMoney2 and additionalMoney3 match each other but differ from additionalMoney near
     * the top, which ends in a colon. Joining a value after the colon-free ones therefore needs a
     * separator from the joining code.
     */
    public static String additionalMoney2 = "Additional money";
    public static String collect = "Collect";
    public static String extractAttachment = "Extract attachment";
    public static String additionalMoney3 = "Additional money";
    public static String otherMoneyPayable = "Other money payable";
    /**
     * confirmAdd and addBlacklistRejectMessage end with '?' for a yes-or-no dialog. Neither names
     * the player involved, so that name must be joined separately.
     */
    public static String confirmAdd = "Are you sure you want to add?";
    public static String addBlacklistRejectMessage = "Add to the blacklist and reject his message?";
    public static String enterMessagePrompt = "Please enter the message ";
    public static String cancel = "Cancel";
    /**
     * objectivesLabel, fromLabel2, additionalPoints, additionalIngot and amountDue all end in a
     * colon with no space. fromLabel2 holds exactly the same text as fromLabel but is a separate
     * field.
     */
    public static String objectivesLabel = "Objectives:";
    public static String fromLabel2 = "From:";
    public static String additionalPoints = "Additional Points:";
    public static String additionalIngot = "Additional ingot:";
    public static String amountDue = "Amount due:";
    public static String noContent = "No Content";
    /**
     * friends, blacklist and enemy name the friend-list tabs. enemy holds the same word as
     * enemySide in the battlefield section, in another independent field.
     */
    public static String friendsList = "Friends List";
    public static String friends = "Friends";
    public static String blacklist = "Blacklist";
    public static String enemy = "Enemy";
    public static String editFriends = "Edit Friends";
    public static String playerName = "Player Name";
    public static String addFriend2 = "Add Friend";
    /**
     * online and offline carry their parentheses, so they can be joined straight after a player
     * name; a space before them must come from the joining code.
     */
    public static String online = "(Online)";
    public static String offline = "(Offline)";
    public static String favorabilityLabel = "Favorability:";
    public static String fromGang = "From the gang";
    public static String bulkMail = "Bulk mail";
    public static String interaction = "Interaction";
    public static String kicking = "Kicking";
    public static String switchGang = "Switch gang";
    public static String updateNotice = "Update Notice";
    public static String appointed = "Appointed";
    public static String gang = "Gang";
    public static String remove2 = "Remove";
    /**
     * The gang ranks from bangzhu to bangzhong are display names only. This class assigns them no
     * numeric rank or ordering.
     */
    public static String bangzhu = "Bangzhu";
    public static String viceBangzhu = "Vice Bangzhu";
    public static String elite = "Elite";
    public static String bangzhong = "Bangzhong";
    /**
     * name, level and identity are column headers with no colon. name matches nameHeader and level
     * matches levelLabel, each in a separate field.
     */
    public static String name = "Name";
    public static String level = "Level";
    public static String identity = "Identity";
    public static String downloadingInformation = "Downloading information ...";
    /**
     * confirmQuitGang ends with '?'. mainFactionQuitDissolves states a consequence as text only;
     * no dissolving happens in this class.
     */
    public static String confirmQuitGang = "Are you sure you want to quit the gang?";
    public static String mainFactionQuitDissolves = "If the main faction quits the gang, the gang will be automatically dissolved!";
    public static String gangStateChanged = "State of the player's gang has changed!";
    public static String playerKickedFromGang = "The player has been kicked out of the gang!";
    public static String playerTitleChanged = "The player's title has been changed!";
    public static String gangAnnouncementUpdated = "Gang announcement has been updated!";
    public static String mustLeaveGang = "You have to leave the gang!";
    /**
     * The gang overview labels from gangName to associationMembers have no colons, so a value
     * placed beside one needs its own spacing or layout.
     */
    public static String gangName = "Gang Name";
    public static String bangzhuName = "Bangzhu Name";
    public static String numberOfMembers = "The number of members";
    public static String gangRating = "Gang Rating";
    public static String gangRanking = "Gang Ranking";
    public static String currentExperience = "Current experience";
    public static String gangNotice = "Gang Notice";
    public static String associationMembers = "Association members";
    public static String gangWindow = "Gang window";
    public static String areYouSure = "Are you sure?";
    public static String kickedFromGangQuestion = "Kicked out of the gang?";
    public static String contributionLabel = "Contribution:";
    public static String background = "Background";
    public static String control = "Control";
    public static String tips = "Tips";
    public static String about = "About";
    /**
     * Ends in a colon with no space, so an identifier joined after it starts right after the
     * colon.
     */
    public static String clientId = "Client ID:";
    /**
     * Multi-line text built with embedded line breaks that sit next to spaces. It ends in a
     * version label with no trailing space, so appended version text sits directly after the
     * colon.
     */
    public static String aboutTextOne = "\n Example Software Co., Ltd. produced \n Customer Service Tel: \n010-55550100 \n Customer Service E-mail: \nservice@mobilegame.example \n Web site: \nhttp://www.mobilegame.example \n version:";
    /**
     * A separate about text that differs from aboutTextOne in wording and spacing. Neither is
     * derived from the other, so edits to one are not reflected in the other.
     */
    public static String aboutTextTwo = "\n Sample Network Co., Ltd. produced \n Customer Service Tel: \n010-55550100 \n Customer Service E-mail: \nservice@mobilegame.example \n Web site: \nhttp: / / www.mobilegame.example \n version:";
    public static String equipmentToBeMounted = "Equipment to be mounted";
    public static String noGroove = "No groove";
    public static String remove3 = "Remove";
    public static String mountedToGroove = "Mounted to the groove";
    /**
     * Starts with a no-break space (U+00A0), which neither String.trim() nor String.strip()
     * removes: trim only drops characters up to U+0020, and Character.isWhitespace excludes
     * U+00A0. The leading gap therefore survives trimming.
     */
    public static String notchLabel = "\u00a0 Notch";
    public static String emptySlot = "Empty slot";
    /**
     * Starts with a plain space and ends with '?', so joining it after an item name leaves one
     * space between the two.
     */
    public static String mosaicOverwriteQuestion = " Will mosaic overwrite the original stones?";
    public static String selectGem = "Please select Gem";
    public static String inTop = "In Top";
    /**
     * backpack and backpackSpaced differ only by the trailing space in the second, so text joined
     * after backpackSpaced is already separated.
     */
    public static String backpack = "Backpack";
    public static String backpackSpaced = "Backpack ";
    public static String discard = "Discard";
    public static String use = "Use";
    public static String insert = "Insert";
    public static String add = "Add";
    /**
     * auction4 holds the same 'Auction' text as auction and auction3. All three start as one
     * interned String but are separate fields.
     */
    public static String auction4 = "Auction";
    public static String fusionMagic = "Fusion magic";
    public static String stoneSetting = "Stone setting";
    public static String repair = "Repair";
    /**
     * The shortcut slots run from 1 to 8 across fast1 to fast8, with slots 5 and 6 worded 'Quick'.
     * The digit is part of each literal, so nothing here derives a label from a slot index.
     */
    public static String fast1 = "Fast 1";
    public static String fast2 = "Fast 2";
    public static String fast3 = "Fast 3";
    public static String fast4 = "Fast 4";
    public static String quick5 = "Quick 5";
    public static String quick6 = "Quick 6";
    public static String fast7 = "Fast 7";
    public static String fast8 = "Fast 8";
    public static String notEquipped2 = "Not equipped";
    public static String articleBound = "The article had been bound";
    /**
     * Ends right after 'to' with no trailing space, so the upper bound joined after it needs its
     * own leading space. For example, joining ' 20' gives 'Please enter a number from 1 to 20'.
     */
    public static String enterNumberFromOneTo = "Please enter a number from 1 to";
    public static String confirmDiscard = "Do you really want to discard these items?";
    public static String magicWeapon = "Magic weapon";
    public static String currentlyMagicSynthesis = "Currently the magic synthesis";
    public static String information = "Information";
    /**
     * levelPrefix ends with a space, so joining 10 gives 'Level 10'. levelLabel has no space and
     * would give 'Level10'.
     */
    public static String levelPrefix = "Level ";
    /**
     * The attribute labels from categoryLabel to enduranceLabel end in a colon with no space, so
     * an appended stat value follows the colon directly.
     */
    public static String categoryLabel = "Category:";
    public static String weightLabel = "Weight:";
    public static String strengthLabel = "Strength:";
    public static String intelligenceLabel = "Intelligence:";
    public static String agilityLabel = "Agility:";
    public static String enduranceLabel = "Endurance:";
    public static String viceMagic = "Vice magic";
    public static String inheritance = "Inheritance";
    public static String masterMagic = "Master magic";
    public static String isBound = "(is bound)";
    /**
     * Ends with a hyphen and no space, so a word joined directly after it forms one hyphenated
     * word; for example, 'Re-' plus 'cast' gives 'Re-cast'.
     */
    public static String rePrefix = "Re-";
    /**
     * insertCurrentMagic and insertCurrentMagicPrompt carry similar instructions with different
     * wording and final punctuation. Both are independent fields.
     */
    public static String insertCurrentMagic = "Please insert currently the magic";
    public static String bulkSynthesis = "Bulk Synthesis";
    public static String binding = "Binding";
    public static String youDoNotHave = "You do not have";
    public static String cannotBindSkills = "Cannot bind skills";
    public static String unbundling = "Unbundling";
    /**
     * selectViceMagic, selectViceMagicPrompt and selectViceMagic2 are three variants: a title, a
     * prompt ending in '!', and the same prompt without it. Each is read on its own, so none
     * follows edits made to the others.
     */
    public static String selectViceMagic = "Select Vice-magic";
    public static String selectViceMagicPrompt = "Please select a vice magic!";
    public static String insertCurrentMagicPrompt = "Please insert the currently the magic!";
    public static String selectViceMagic2 = "Please select a vice magic";
    public static String select = "Select";
    public static String selectMagicPrompt = "Please select a magic!";
    public static String regionalMap = "Regional Map";
    public static String strengtheningEquipment = "Strengthening Equipment";
    public static String drillingEquipment = "Drilling equipment";
    public static String receivedTasks = "Received tasks";
    public static String taskLoading = "Task Loading";
    public static String skillCombination = "Combination of skills";
    public static String settingSkills = "Setting Skills";
    public static String unset = "Unset";
    public static String pickUp = "Pick up";
    public static String allPickUp = "All pick-up";
    /**
     * The asterisk in parentheses is part of the stored value, so it is shown literally wherever
     * this label appears.
     */
    public static String verboseMode = "Verbose mode (*)";
    public static String bs = "BS";
    public static String forgetIt = "Forget it";
    public static String selectTeamMembers = "Select team members";
    public static String teamDoesNotExist = "Team does not exist";
    public static String onlyCaptainAssigns = "Can only be assigned by the captain";
    public static String cannotPickUpItem = "You cannot pick up this item";
    /**
     * Ends with an opening angle bracket, and pickUpBindSuffix below begins with the matching '>'.
     * Joining the prefix, an item name and the suffix gives 'Pick up <Sword>, the item will be
     * bound'.
     */
    public static String pickUpPrefix = "Pick up <";
    public static String pickUpBindSuffix = ">, the item will be bound";
    public static String characterInformation = "Character information";
    public static String properties = "Properties";
    public static String prestige = "Prestige";
    public static String title = "Title";
    public static String achievement = "Achievement";
    public static String mostSenior = "The most senior";
    public static String pine = "Pine";
    /**
     * The character sheet labels from campsLabel to resilienceLabel end in a colon with no space,
     * so each stat value is appended straight after its colon.
     */
    public static String campsLabel = "Camps:";
    public static String lifeLabel = "Life:";
    public static String internalForcesLabel = "Internal forces:";
    public static String experienceLabel = "Experience:";
    public static String injuriesLabel = "Injuries:";
    public static String externalWorkLabel = "External work:";
    public static String internalStrengthLabel = "Internal Strength:";
    public static String exteriorLabel = "Exterior:";
    public static String antiLabel = "The anti:";
    public static String hitLabel = "Hit:";
    public static String dodgeLabel = "Dodge:";
    public static String runningSpeedLabel = "Running speed:";
    public static String critLabel = "Crit:";
    public static String hitRateLabel = "Hit rate:";
    public static String dodgeRateLabel = "Dodge rate:";
    public static String externalInjuryRateLabel = "Less external work i+D1916njury rate:";
    public static String internalInjuryRateLabel = "Internal strength reduce injury rate:";
    public static String resilienceLabel = "Resilience:";
    public static String spouseLabel = "Spouse:";
    public static String undefinedLabel = "Undefined:";
    /**
     * colorTagOne through colorTagTwelve all hold the same unclosed '[color' fragment as separate
     * fields. The rest of the markup must be joined after it, and because the fields are
     * independent, changing the markup means changing each one.
     */
    public static String colorTagOne = "[color";
    public static String colorTagTwo = "[color";
    public static String mentoringRelationship = "Mentoring relationship";
    public static String apprentice = "Apprentice";
    public static String friendsNicknameLabel = "Friends Nickname:";
    public static String phoneNumberLabel = "Phone Number:";
    public static String recommendedFreeSms = "Recommended Free SMS";
    /**
     * pleaseWait ends with four dots, unlike the space-and-three-dots form of loading, and
     * pleaseWait2 further down has no dots at all. The three are not interchangeable.
     */
    public static String pleaseWait = "Please wait....";
    public static String phoneNumberError = "Phone number input error, please re-enter";
    public static String enterFriendNickname = "Please enter your friend's nickname";
    public static String equipmentRebuilding = "Equipment Rebuilding";
    public static String equipmentLoading = "Equipment Loading";
    public static String systemSettings = "System Settings";
    public static String gameSettings = "Game Settings";
    public static String display = "Display";
    public static String doesNotShow = "Does not show";
    /**
     * smallMapResults is followed by its three choices: transparent, translucent and opaque. This
     * class stores no option values, only the words shown for them.
     */
    public static String smallMapResults = "Small Map of results:";
    public static String transparent = "Transparent";
    public static String translucent = "Translucent";
    public static String opaque = "Opaque";
    public static String chatSubtitle = "Chat Subtitle:";
    public static String textDefinition = "Text definition:";
    public static String standard = "Standard";
    public static String ultraClear = "Ultra-clear";
    /**
     * The game setting labels from roleOfShadow to displayTitle all end in a colon with no space,
     * so the chosen value is appended straight after.
     */
    public static String roleOfShadow = "The role of the shadow:";
    public static String prompted = "Prompted:";
    public static String teamTip = "Team Tip:";
    public static String demonstrateTips = "Demonstrate their tips:";
    public static String tradingTips = "Trading tips:";
    public static String gangTip = "Gang Tip:";
    public static String teammateName = "Teammate's name:";
    public static String npcName = "NPC name:";
    public static String monsterName = "Monster Name:";
    public static String friendlyPlayerName = "Friendly player name:";
    public static String hostilePlayerName = "Hostile player name:";
    public static String playerHealthBar = "Player health bar:";
    public static String bloodArticleNumber = "Blood Article number:";
    public static String teamPanel = "Team Panel:";
    public static String displayTitle = "Whether to display the title:";
    /**
     * networkTraffic is followed by high, in, moreProvinces and mostProvinces as choice words. in
     * is independent of in2 further down, which holds the same text.
     */
    public static String networkTraffic = "Network traffic:";
    public static String high = "High";
    public static String in = "In";
    public static String moreProvinces = "More provinces";
    public static String mostProvinces = "Most provinces";
    /**
     * viewOptions labels three screen scales whose factors, 2, 1.5 and 1, exist only as text in
     * twoTimesScreen, oneAndHalfTimesScreen and oneTimesScreen; nothing here holds them as
     * numbers.
     */
    public static String viewOptions = "View options:";
    public static String twoTimesScreen = "2 times the screen";
    public static String oneAndHalfTimesScreen = "1.5 times the screen";
    public static String oneTimesScreen = "1 times the screen";
    public static String landscapeMode = "Landscape mode:";
    public static String skillEffects = "Skills effects:";
    public static String vibrationEffects = "Vibration effects:";
    public static String mapAnimationSwitches = "Map Animation switches:";
    public static String clickGroundMovement = "Click to ground movement:";
    public static String fontSize = "Font size:";
    public static String small = "Small";
    public static String large = "Large";
    public static String whatHeroCanGet = "What hero can I get?";
    /**
     * States the 1-per-100 points exchange only as text; no conversion is computed in this class.
     */
    public static String pointsExchangeNote = "Equivalent to 1 per 100 points, low points balance will be used to complement calls automatically recharge.";
    public static String buy2 = "Buy";
    public static String sold = "Sold";
    /**
     * Contains 'Point ', a line break, then ' (equivalent to' with no trailing space.
     * millionSuffix and rmbSuffix both end with ')', so either can close the parenthesis once an
     * amount is joined in between.
     */
    public static String pointEquivalent = "Point \n (equivalent to";
    public static String millionSuffix = "Million)";
    /**
     * Begins with the digit 0, so joining it directly after a number appends a zero: '5' followed
     * by this value shows '50 RMB)'. The closing parenthesis is also part of the value.
     */
    public static String rmbSuffix = "0 RMB)";
    public static String buyPrice = "Buy Price";
    public static String ingot = "Ingot";
    public static String wage = "Wage";
    public static String bindingIngot = "Binding ingot";
    /**
     * popularityReached holds a line break between its two words. sellingPriceLabel,
     * notEquippedLabel and doNotUse each begin with a line break and a space, so joining them
     * stacks text on new lines that start with one space.
     */
    public static String popularityReached = "Popularity \n reached";
    public static String sellingPriceLabel = "\n selling price";
    public static String notEquippedLabel = "\n is not equipped";
    public static String doNotUse = "\n Do not use";
    /**
     * doesNotMeetPurchase states the failure without naming the condition.
     * enterNumberOneToNinetyNine writes the range 1 to 99 into the text, and nothing here enforces
     * that range.
     */
    public static String doesNotMeetPurchase = "Does not meet the conditions of purchase";
    public static String enterNumberOneToNinetyNine = "Please enter a number from 1 to 99";
    /**
     * The hotkey descriptions from openBag to switchingGoals are short labels. A longer set, such
     * as openBagPanel and openChatPanel, appears near the end, and each of those is an independent
     * field.
     */
    public static String openBag = "Open the bag";
    public static String openSkills = "Open skills";
    public static String openTasks = "Open tasks";
    public static String openWayFinding = "Open Way finding";
    public static String openMessage = "Open the message";
    public static String selectedTeammates = "Selected teammates";
    public static String hostilePlayers = "Hostile players";
    public static String selectedNpc = "Selected NPC";
    public static String quickPick = "Quick Pick";
    public static String openChat = "Open Chat";
    public static String enemyTargets = "Enemy targets";
    public static String shieldedPlayers = "Shielded players";
    public static String battlefieldInformation = "Battlefield information";
    public static String setProps = "Set props";
    public static String settingFunction = "Setting function";
    public static String switchingGoals = "Switching goals";
    /**
     * Mentions a limit of 5 skill sets in the text only; the count is not held or checked in this
     * class.
     */
    public static String orderSkillSets = "Here you may order up to 5 skill sets. The order can be issued consecutively.";
    public static String skillPoints = "Skill Points:";
    public static String addALittle = "Add a little";
    /**
     * The drilling labels and messages from perforatedMaterials to needLabel mix titles, buttons
     * and errors. insert2 repeats insert, and into2 further down repeats into, as separate fields.
     */
    public static String perforatedMaterials = "Perforated materials";
    public static String drillingEquipmentTo = "Drilling equipment to";
    public static String noJack = "No jack";
    /**
     * The 0 in this value is fixed text, not a filled-in amount, so it reads 'Needs: 0 gold'
     * unless the field is reassigned.
     */
    public static String needsZeroGold = "Needs: 0 gold";
    public static String recoveryHoles = "Recovery holes";
    public static String confirmDrilling = "Confirmation drilling";
    public static String punch = "Punch";
    public static String insert2 = "Insert";
    public static String noDrillingTimes = "No drilling times";
    public static String materialInadequacy = "Material inadequacy!";
    public static String insertPerforatedMaterials = "Please insert perforated materials";
    public static String tooMuchMaterial = "Too much into the material";
    public static String typeError = "Type error";
    public static String canPunch = "Can punch";
    public static String times = "Times";
    public static String needLabel = "Need:";
    public static String equipmentToStrengthen = "Equipment to strengthen";
    public static String hardeningMaterial = "Hardening material";
    public static String improveUpgradeChance = "Improve the chance to upgrade";
    public static String confirmEnhanced = "Confirm the enhanced";
    public static String strengthen = "Strengthen";
    public static String selectProps = "Please select the props";
    public static String into2 = "Into";
    /**
     * The task chat labels from viewTasksLabel to nextTaskLabel end in a colon with no space, so
     * the task name follows the colon directly.
     */
    public static String viewTasksLabel = "View tasks:";
    public static String completeTaskLabel = "Complete the task:";
    public static String insertTasksLabel = "Insert tasks:";
    public static String nextTaskLabel = "The next task:";
    public static String colorTagThree = "[color";
    /**
     * Opens a parenthesis after 'With tasks ' without closing it, so whatever is joined after it
     * supplies the content and the ')'. withTasks further down holds the same words without the
     * parenthesis.
     */
    public static String withTasksPrefix = "With tasks (";
    public static String colorTagFour = "[color";
    public static String colorTagFive = "[color";
    public static String colorTagSix = "[color";
    public static String colorTagSeven = "[color";
    public static String colorTagEight = "[color";
    /**
     * experienceBonus, financialIncentives, personalContribution2, gangExperience, gangFunds2 and
     * urbanDevelopment each begin with two no-break spaces (U+00A0) and a normal space, which
     * indent the shown text. trim() and strip() leave the no-break spaces, so the indent remains
     * after trimming.
     */
    public static String experienceBonus = "\u00a0\u00a0 Experience Bonus:";
    public static String financialIncentives = "\u00a0\u00a0 Financial incentives:";
    public static String colorTagNine = "[color";
    public static String personalContribution2 = "\u00a0\u00a0 Personal Contribution:";
    public static String gangExperience = "\u00a0\u00a0 Gang experience:";
    public static String gangFunds2 = "\u00a0\u00a0 Gang of funds:";
    public static String urbanDevelopment = "\u00a0\u00a0 Urban Development:";
    public static String colorTagTen = "[color";
    public static String colorTagEleven = "[color";
    public static String colorTagTwelve = "[color";
    public static String selectMissionReward = "Please select a prop as the mission reward.";
    /**
     * Ends with 'The' and no trailing space, so the target name joined after it needs a leading
     * space.
     */
    public static String targetPrefix = "Target: The";
    public static String chat = "Chat";
    public static String timeLeft = "Time left";
    public static String overTime = "Over time";
    public static String missionObjectivesError = "Mission objectives describes the error";
    public static String giveUpTask = "Give up the task";
    public static String withTasks = "With tasks";
    public static String find = "Find";
    public static String sharedTasks = "Shared tasks";
    public static String confirmDeleteTask = "Are you sure you want to delete the task?";
    /**
     * The loot rule labels from distribution to captainDistribution, and the quality choices
     * green, blue and purple under qualityRequirements, are words only; no rule or threshold
     * values are stored here. blue2 further down repeats blue.
     */
    public static String distribution = "Distribution";
    public static String freeDistribution = "Free distribution";
    public static String diceDistribution = "Dice distribution";
    public static String captainDistribution = "Captain distribution";
    public static String qualityRequirements = "Quality Requirements";
    public static String green = "Green";
    public static String blue = "Blue";
    public static String purple = "Purple";
    public static String alteration = "Alteration";
    public static String team2 = "Team";
    public static String findTeammates = "Find teammates";
    public static String leaveTeam = "To leave the team";
    public static String kickedFromTeam = "Kicked out of the team";
    public static String enhanceCaptain = "Enhance captain";
    public static String dissolveTeam = "Dissolution of the team";
    public static String captain = "Captain";
    public static String autoFindWay = "Automatically find its way";
    public static String teleport = "Teleport";
    public static String accessedByTask = "Can be accessed by the task";
    public static String syntheticMaterials = "Synthetic materials";
    public static String itemsToBeSynthesized = "Synthesis of the items to be";
    public static String insertSyntheticMaterial = "Please insert the synthetic material";
    public static String worldMap = "World Map";
    /**
     * A two-sentence description with an embedded line break followed by a space, so the second
     * sentence starts on a new line with one leading space.
     */
    public static String ingotMarketDescription = "Interface shows the market demand for ingot. \n transactions harvest ingots, gold coins which are received in the exchange account panel.";
    public static String ingotExchange = "Ingot Exchange";
    /**
     * priceLabel4, account2, unitPrice and quantity are exchange column headers without colons.
     * account2 repeats account from the recharge form as a separate field.
     */
    public static String priceLabel4 = "Price";
    public static String account2 = "Account";
    public static String unitPrice = "Unit price";
    public static String quantity = "Quantity";
    /**
     * The account balance labels from accountIngotLabel to freezeGoldExchange end in a colon with
     * no space, so the balance joined after each follows the colon directly.
     */
    public static String accountIngotLabel = "Account the role of ingot:";
    public static String accountGoldLabel = "Account the role of gold:";
    public static String exchangeAccountIngot = "Exchange account ingot:";
    public static String exchangeAccountGold = "Gold Coin Exchange account:";
    public static String exchangeFrozenIngot = "Exchange frozen ingot:";
    public static String freezeGoldExchange = "Freeze the gold exchange:";
    public static String cancelOrder = "Cancel Order";
    public static String buyIngot = "Buy ingot";
    /**
     * Contains two zero-width spaces (U+200B) between 'Sell ' and 'ingot', so the string is two
     * characters longer than it looks and equals() against a retyped 'Sell ingot' is false. trim()
     * and strip() cannot remove them because they are not at the ends. enterValuesToWithdraw and
     * sellOrders hold the same pair of characters.
     */
    public static String sellIngot = "Sell \u200b\u200bingot";
    public static String withdrawMoney = "Withdraw money";
    public static String ingotQuantity = "Ingot Quantity:";
    public static String ingotPrice = "Ingot price:";
    public static String ingotLabel = "Ingot:";
    public static String goldLabel2 = "Gold:";
    public static String pleaseWaitChecking = "Please wait, is check ...";
    public static String enterValuesToWithdraw = "Please enter values \u200b\u200bto take money!";
    /**
     * The apostrophe in accountLessThanGold and accountLessThanIngot is the typographic U+2019
     * character, not the ASCII one, so a comparison or search using a plain apostrophe will not
     * match these values.
     */
    public static String accountLessThanGold = "You’re trading account is less than the gold, please re-enter!";
    public static String accountLessThanIngot = "You’re trading account is less than the ingot, please re-enter!";
    public static String errorEnterNumberOrPrice = "Error! Enter the number or price.";
    /**
     * Starts with a space, so it can follow a preceding word without adding one; it ends with '!'.
     */
    public static String cancelOrderRequestIssued = " Your request has been issued to [cancel the order]!";
    public static String sellerRate = "Seller rate:";
    public static String sell = "Sell";
    public static String buy3 = "Buy";
    public static String tradingVolume = "Trading Volume:";
    /**
     * statusCancel, statusPartTransaction and statusAllTransactions each end with a line break, so
     * joining one of them before lastModified puts that label on the next line.
     */
    public static String statusCancel = "Status: Cancel \n";
    public static String statusPartTransaction = "Status: part of the transaction \n";
    public static String statusAllTransactions = "Status: All transactions \n";
    public static String lastModified = "Last modified:";
    public static String pay = "Pay";
    public static String sellOrders = "Sell \u200b\u200borders";
    /**
     * The recharge and points screen titles from accountRecharge to pointsConsumerRecords are
     * plain words. previous2 and next2 below repeat previous and next as separate fields.
     */
    public static String accountRecharge = "Account recharge";
    public static String toRecharge = "To recharge";
    public static String balanceInquiries = "Balance inquiries";
    public static String enquiryDetails = "Enquiry Details";
    public static String helpPoints = "Help Points";
    public static String pointsArea = "Points area";
    public static String rechargePointsRecord = "Recharge points record";
    public static String pointsConsumerRecords = "Points consumer records";
    public static String enter = "Enter";
    public static String previous2 = "Previous";
    public static String next2 = "Next";
    public static String inProgress = "In progress ...";
    /**
     * queryTimeLabel and queryTypeLabel end in a colon. day, specifyMonths and lastTenDays are
     * time choices, and the 10 in lastTenDays is text only.
     */
    public static String queryTimeLabel = "Query time:";
    public static String day = "Day";
    public static String specifyMonths = "Specify months";
    public static String lastTenDays = "Last 10 days";
    public static String queryTypeLabel = "Query Type:";
    public static String recordsOfAllRecharges = "Records of all recharges";
    public static String currentOnlineGames = "Current online games";
    public static String allClientOnline = "All client-side online";
    public static String allOnlineGamesWap = "All online games WAP";
    public static String authenticateLegitimacy = "Authenticate users legitimacy";
    public static String loginPointsArea = "Login Points area";
    /**
     * currentPointsBalance has no trailing space and point is 'Point!', so a balance joined
     * between them needs spaces on both sides. For example, ' 300 ' gives 'Your current points
     * balance 300 Point!'.
     */
    public static String currentPointsBalance = "Your current points balance";
    public static String point = "Point!";
    /**
     * The three descriptions from gamePointsDescription to pointsAccountDescription are single
     * long lines with no line breaks. The figures they mention are not stored as numbers anywhere
     * in this class.
     */
    public static String gamePointsDescription = "Game Points: Game points are monetary game channels for the users to pay for a game; users can use the points in the account to buy games or consumer game props.";
    public static String pointsRechargeDescription = "Points recharge: Monetary games; each user channel has its own account, the user can purchase points by way of calls to recharge their accounts, 1 per 100 calls can buy points to buy up to 100 Yuan per month is 10,000 points.";
    public static String pointsAccountDescription = "Points Account: Each user's mobile phone number in the monetary games channel has a fixed point account, the user can use the account with the points to buy games and buy in game items of different props. The game account’s points within user account is not a game.";
    /**
     * The quotation marks around the range are escaped in the literal, so the stored value
     * contains them as ordinary characters.
     */
    public static String enterOneToHundredDollars = "Please enter the \"1-100 dollars\" arbitrary integer value";
    /**
     * The note sits in square brackets inside the value. Like the other points texts, its 100 and
     * 10,000 figures are text only.
     */
    public static String rechargeNote = "[Note: 1 dollar rechargeable 100 points to 10,000 points a month top-cap]";
    /**
     * successfulRecharge and rechargeFail are dialog titles. congratulationsRecharge and
     * sorryRetryRecharge beside them are full sentences ending in '.' or '!'.
     */
    public static String successfulRecharge = "Successful recharge";
    public static String congratulationsRecharge = "Congratulations, your recharge has finished.";
    public static String elementSuccessful = "Element was successful";
    public static String pointsBalanceNotice = "Points! Your current points balance";
    public static String rechargeFail = "Recharge fail";
    public static String sorryRetryRecharge = "Sorry, please try to re-recharge or contact customer service!";
    public static String queryMonth = "Query month";
    public static String monthLabel = "Month:";
    public static String queryIssued = "Query has been issued";
    public static String balanceInquiryIssued = "Balance inquiry request has been issued";
    public static String rechargeRequestIssued = "Recharge request has been issued";
    public static String areaCannotLogPoints = "Area now cannot log points.";
    public static String loginFailedZonePoints = "Login failed zone points";

    public static String good = "Good";
    public static String busy = "Busy";
    public static String full = "Full";
    public static String saveUsernamePassword = "Save Username Password";
    public static String agreeUserAgreement = "Agree to user agreement";
    public static String identityNumberWarning = "Please fill out your real identity number if there are any questions. The official cannot protect your rights. Advanced password can be modified in the Xinshoucun";
    /**
     * Ends inside an open square bracket after 'code =' with no space, so the code and the closing
     * ']' come from whatever is joined after it. For example, joining '-1]' gives 'Connection
     * failed [code =-1]'.
     */
    public static String connectionFailedCode = "Connection failed [code =";
    public static String networkOutages = "Network outages!";
    /**
     * Ends with an open parenthesis and the hexadecimal prefix '0x', so text joined after it
     * supplies the hex digits and the ')'. For example, joining '1F)' gives '(0x1F)' at the end.
     */
    public static String serverBusyCode = "Server is busy, please try again later. (0x";
    public static String serverListEmpty = "Server list empty!";
    public static String requestingServerList = "Request the server list ...";
    public static String tour = "Tour";
    public static String upForSuccess = "Up for success";
    public static String playersPrefix = "Players ";
    public static String campPrefix = "Camp ";
    public static String recommendQianlongOnline = "We recommend you to Qianlong Online";
    public static String login = "Login";
    /**
     * idNumberLabel ends in a colon, while id, militaryId and passport are the document type
     * choices. repeatIdNumber also ends in a colon, for the confirmation field.
     */
    public static String idNumberLabel = "ID Number:";
    public static String id = "ID";
    public static String militaryId = "Military ID";
    public static String passport = "Passport";
    public static String repeatIdNumber = "Repeat ID Number:";
    public static String downloadingRoleList = "Downloading list of roles ...";
    public static String passwordChangedSuccessfully = "Password changed successfully";
    public static String yourFriend = "Your Friend";
    public static String role = "Role";
    public static String inCampsLabel = "In the camps:";
    public static String chooseCampWithHim = "You can choose a camp with him!";
    public static String creatingRoles = "Creating roles ...";
    public static String enteringGame = "Entering the game ...";
    public static String intoGame = "Into the game";
    public static String deleteRole = "Delete role";
    public static String confirmDeleteRole = "Are you sure you want to delete this role?";
    public static String createRole = "Create a role";
    public static String logging = "Log ...";
    public static String enterAccountNumberToLogin = "Please enter the account number and then try to login";
    public static String roleNameTooLong = "Role name is too long";
    public static String enterCharacterName = "Please enter a name for your character.";
    /**
     * usernameTooShort, usernameTooLong, passwordTooShort and passwordTooLong write the 6 and 20
     * character limits into the text. The same range appears again in accountPasswordLength,
     * registrationDescription and registrationInfoDescription, so changing the limits means
     * updating every one of these fields to match.
     */
    public static String usernameTooShort = "Username less than 6 characters, please try again.";
    public static String usernameTooLong = "User name more than characters 20, please re-enter.";
    public static String passwordTooShort = "Password less than 6 characters, please try again.";
    public static String passwordTooLong = "Password more than 20 characters, please re-enter.";
    public static String passwordInconsistent = "Inconsistent password, please re-enter.";
    public static String acceptAgreementToContinue = "Accept the agreement to continue the game.";
    public static String enterIdNumber = "Please enter the ID number";
    public static String enterDuplicateDocument = "Please enter a duplicate document number";
    public static String repeatedWrongIdNumber = "You Repeatedly entered the wrong ID number";
    public static String removingRole = "Removing the role of ...";
    public static String returningServerList = "Returning to the server list ...";
    public static String autoGenerateAccount = "Automatically generate the same user name and password, you can always change.";
    public static String accountPasswordLength = "Account and password length is 6-20 characters";
    public static String repeatedWrongPassword = "You repeatedly entered the wrong password!";
    public static String enterAccountIdPassword = "Please enter the account number and ID number and password";
    public static String repeatPasswordError = "Repeat password error";
    public static String enterAccountPasswordIdAdvanced = "Please enter the account number, password, ID number, and advanced password.";
    public static String repeatWrongIdNumber = "Repeat the error ID number";
    /**
     * Ends with a trailing space, unlike repeatPasswordError and repeatWrongIdNumber beside it, so
     * equality with the same wording typed plainly fails.
     */
    public static String repeatAdvancedPasswordError = "Repeat advanced password error ";
    public static String authenticationNotRepeatable = "Authentication information cannot be repeated!";
    /**
     * The login screen labels from gameLog to listOfRoles are mixed. accountColon has a space
     * before its colon and passwordColon does not, and passwordLabel further down holds the same
     * 'Password:' text as passwordColon in a separate field.
     */
    public static String gameLog = "Game Log";
    public static String accountColon = "Account :";
    public static String passwordColon = "Password:";
    public static String upAccount = "Up account";
    public static String passwordProtection = "Password protection";
    public static String changePassword = "Change Password";
    public static String forgotPassword = "Forgot Password";
    public static String visitOfficialWebsite = "Visit the official website";
    public static String selectServer = "Please select server";
    public static String servers = "Servers";
    public static String role2 = "Role";
    public static String status = "Status";
    public static String listOfRoles = "List of roles";
    public static String registeredUsers = "Registered Users";
    public static String generateAccountAutomatically = "Generate account automatically ";
    /**
     * Holds line breaks each followed by a space, so every line after the first starts with one
     * space. It also states the 6-20 character rule as text.
     */
    public static String registrationDescription = "Description: \n username and password length of 6-20 characters \n touch-screen phone interface click the input box open input. \n non-touch screen input method, press # key to cutting.";
    /**
     * Registration field labels such as enterAccountLabel, nicknameLabel and genderLabel end in a
     * colon with no space, while viewUserAgreement and userAgreement among them are plain titles.
     * repeatPasswordLabel2 differs from repeatPasswordLabel only by one capital letter.
     */
    public static String repeatPasswordLabel = "Repeat password:";
    public static String enterAccountLabel = "Enter account:";
    public static String passwordLabel = "Password:";
    public static String viewUserAgreement = "View User Agreement";
    public static String seniorPasswordLabel = "Senior Password:";
    public static String newPasswordLabel = "New Password:";
    public static String userAgreement = "User Agreement";
    public static String checkProtectionInformation = "Check protection information";
    public static String repeatPasswordLabel2 = "Repeat Password:";
    public static String nicknameLabel = "Nickname:";
    public static String maritalLabel = "Martial:";
    public static String genderLabel = "Gender:";
    public static String registrationInfoDescription = "Description: \n Please enter relevant information (account number and password must be 6-20 composed of numbers or passwords)";
    public static String registeringAccount = "Registering account ...";
    public static String yourFriends = "Your friends";
    public static String onTheServerLabel = "On the server:";
    public static String selectServerWithHim = "You can select a server and enter the game with him!";
    /**
     * Contains a line break followed by a space after its first sentence, so the explanation
     * starts on a new line with one leading space.
     */
    public static String accountNotBinding = "Account is not binding. \n bind account via SMS to the mobile phone number, take some time to bind successfully. You can then check the status the next day.";
    public static String forgotPasswordLabel = "Forgot your password:";
    public static String secretInformationReady = "Query secret security information is ready!";
    public static String protectionNotSet = "Close to ensure that you have not set pieces.";
    public static String protectionSet = "Close to ensure that you have set pieces; never be able to modify the password protection.";
    public static String passwordProtectionSet = "Success! Password Protection Information has been Set. ";
    public static String qianlongOnline = "Qianlong Online";
    public static String travelToForum = "Travel to the Qianlong forum?";
    public static String moreExcitingGames = "More exciting games";
    public static String doInGameChannel = "Do in the game channel";
    public static String moreExciting = "More exciting";
    /**
     * allInPrefix ends with a space, so a site name joined after it is separated. allInSite and
     * allInWap are complete sentences with the site already included.
     */
    public static String allInPrefix = "All in ";
    public static String moreExcitingOfficialNews = "More exciting, the official News";
    public static String allInSite = "All in www.mobilegame.example";
    public static String noResponse = "No response";
    public static String sending = "Sending ...";
    public static String latestVersionIs = "Get the latest version is";
    public static String networkLoading = "Network ...";
    public static String loginToDownloadResources = "Login first to download resources";
    public static String versionNotSuitable = "The current version is not suitable for your phone, you can update to the appropriate version to get a better gaming experience!";
    public static String directGames = "Direct Games";
    public static String startUpdate = "Start the update";
    public static String notLatestVersion = "Your current version is not the latest version, updated to the latest version to enter the game!";
    /**
     * downloading, patch, saving and isLoaded are short status words. Each appears beside a longer
     * phrase such as downloadingPatches or resourcesBeingLoaded, and every one is a separate
     * literal.
     */
    public static String downloading = "Downloading";
    public static String patch = "Patch";
    public static String downloadingPatches = "Downloading game patches";
    public static String saving = "Saving";
    public static String savingPatch = "Saving the game patch";
    public static String isLoaded = "Is loaded";
    public static String resourcesBeingLoaded = "Game resources are being loaded";
    public static String quickRegister = "Quick Register";
    public static String quickAccess = "Quick access";
    public static String autoRepair = "Auto Repair";
    public static String moreGames = "More Games";
    public static String gameHelp = "Game Help";
    public static String aboutUs = "About Us";
    public static String outOfGame = "Out of the game";
    public static String touristsEnter = "Tourists to enter";
    /**
     * networkInterrupted, networkFailure and networkOutages hold different wordings of similar
     * failures, and networkOutages2 further down drops the '!', so each field is its own text.
     */
    public static String networkInterrupted = "Network connection interrupted!";
    /**
     * rmsFileError and archiveRmsError quote the autoRepair label in square brackets inside the
     * sentence. The bracketed words are fixed text, so renaming autoRepair leaves these sentences
     * showing the old wording.
     */
    public static String rmsFileError = "RMS file error, the proposed [Auto Repair].";
    public static String archiveRmsError = "Archive ID RMS error, the proposed [Auto Repair].";
    public static String rmsStorageNotice = "Assigned to the game of the RMS system, storage space, the proposed network to download Quguan whole patch to the game.";
    public static String rmsNotFound = "RMS did not find";
    public static String rmsNotOpen = "RMS is not open";
    public static String networkFailure = "Network connection failure!";
    /**
     * Ends with '=' and no space, so an error code joined after it follows the equals sign
     * directly; for example, '404' gives 'Error code =404'.
     */
    public static String resourceRequestFail = "Resource requests fail. Error code =";
    /**
     * The confirmation texts from confirmExitGame to confirmAccessSitesExit end with '?' for
     * yes-or-no dialogs. None of them names a target.
     */
    public static String confirmExitGame = "Are you sure you want to exit the game?";
    public static String confirmRepairResources = "Are you sure you want to repair all resources? You will need to re-download the game.";
    public static String confirmAccessChannelExit = "Are you sure you want to access the game channel and exit the game?";
    public static String confirmAccessSitesExit = "Are you sure you want to access the game sites and easy travel and quit the game?";
    public static String version = "Version";
    public static String repairCompleted = "Repair is completed, please re-enter the game!";
    public static String repairingPleaseWait = "Repairing Please wait ...";
    public static String connectionBrokenMainMenu = "Connection is broken return to the main menu.";
    public static String connectionFailedMainMenu = "Connection failed return to the main menu.";
    public static String tradeItem = "Trade item";
    public static String emptyEmptyEmpty = "Empty empty empty";
    public static String toBagBar = "To the bag bar";
    public static String cancelDeal = "Cancel the deal";
    public static String lockTransaction = "Lock transaction";
    public static String toTradingField = "To the trading field";
    /**
     * States a limit as text only; the limit amount is neither included in the value nor stored in
     * this class.
     */
    public static String moneyExceedsLimit = "The money entered exceeds the limit";
    public static String unlock = "Unlock";
    public static String locked = "Locked";
    public static String notLocked = "Not locked";

    public static String gangInformation = "Gang Information";
    public static String gangWarehouse2 = "Gang Warehouse";
    public static String createGang = "Create Gang";
    public static String createGangSuccess = "Create Gang success!";
    public static String rechargeHistory = "Recharge history";
    public static String startDownloadWorldMap = "To start download the world map";
    public static String startDownloadMaps = "To start download maps";
    public static String leavingGameMap = "Leaving the game map ...";
    public static String creatingWorldMap = "Creating a world map";
    public static String worldMapImageUpdating = "World map image is being updated";
    public static String creatingMaps = "Creating maps";
    public static String loadingMapData = "Loading map data";
    public static String loadingPicture = "Loading picture";
    public static String loadingSurface = "Loading surface";
    public static String loadingCoverings = "Loading coverings";
    public static String updatingMapImage = "Updating the map image";
    public static String networkInterruptionLogin = "Network interruption, back to the login screen";
    public static String networkOutages2 = "Network outages";
    public static String networkPoor = "Network is not good, looking for network ...";
    public static String downloadingWorldMap = "Downloading World Map";
    public static String downloadingMaps = "Downloading maps";
    public static String transactionBlocked = "Transaction request has been blocked.";
    public static String transactionFailed = "Transaction Failed";
    public static String rescinded = "Rescinded";
    public static String tradingSuccess = "Trading success";
    public static String youEntered = "You entered";
    public static String log = "Log";
    public static String magicUpgrade = "Magic upgrade";
    public static String achievement2 = "Achievement";
    public static String synthesizedSuccessfully = "Synthesized successfully";
    public static String synthesisFailure = "Synthesis of failure";
    public static String synthesisWindow = "Synthesis window";
    /**
     * followingMapData and mapPrefix both end with a space, so names joined after each are
     * separated. doesNotExistRelogin starts with a capital letter.
     */
    public static String followingMapData = "The following map data: ";
    public static String mapPrefix = "Map ";
    public static String doesNotExistRelogin = "Does not exist, please re-login!";
    public static String worldMapSurfaceImages = "World map surface images";
    public static String worldMapSurfaceFeatures = "World map surface features and pictures";
    public static String mapsSurfaceImages = "Maps of surface images";
    public static String mapsSurfaceFeatures = "Maps surface features pictures";
    /**
     * Ends with three hyphens and no space, so text joined after it follows the dashes directly.
     */
    public static String remainingValidity = "Validity of the remaining ---";
    public static String youGet = "You get";
    public static String experience2 = "Experience";
    public static String blue2 = "Blue";
    public static String immune = "Immune";
    public static String absorption = "Absorption";
    public static String cannotUseSkills = "Cannot use the skills";
    public static String dodge = "Dodge";
    public static String miss = "Miss";
    public static String backParen = "(Back)";
    /**
     * internalForcesDash and internalForcesCrit start with a hyphen and a space, so the text
     * joined before them decides the spacing to the left of the hyphen.
     */
    public static String internalForcesDash = "- Internal forces";

    public static String internalForcesCrit = "- Internal forces crit";
    public static String learnBeyondScope = "Learn from beyond the scope of";
    public static String systemAutoDetermines = "Within seconds the system will automatically determine the input.";
    public static String nowCaptain = "You are now the captain";
    public static String teamDisbanded = "Team disbanded";
    public static String invitedShielded = "You have been Invited to team up, you have been shielded.";
    public static String invitedToTeam = "You have been Invited to team up";

    public static String agree = "Agree";
    public static String refused = "Refused";
    public static String mustLeaveTeam = "You have to leave the team";
    public static String applyToJoinTeam = "Apply to join the team";
    public static String joinTeam = "Join the team";

    /**
     * acquireSpeakerQuestion ends with '?' for a confirmation, and noSpeakersAcquire states the
     * reason for it. Both are fixed sentences with no count.
     */
    public static String acquireSpeakerQuestion = "Are you sure you want to acquire a speaker?";
    public static String noSpeakersAcquire = "You currently have no speakers, you need to acquire a speaker.";

    public static String pointConfirmed = "Is the Point confirmed?";
    public static String ingotConfirmed = "Is the Ignot confirmed?";

    public static String synthesisCongratulations = "Congratulations on your successful synthesis";

    /**
     * Ends with a period and names no player, so a name, if shown, has to be joined before it.
     */
    public static String followedByBreak = "Followed by the break.";
    /**
     * 途中不可以攻击
     */
    public static String inFlightNoAttack = "You are in flight and cannot attack.";
    /**
     * A bare word without the space-and-dots ending that loading and the other progress texts
     * carry, so it reads differently when shown as a status.
     */
    public static String thinking = "Thinking";
    /**
     * 在交战区内，无法离开游戏
     */
    public static String stateOfWar = "State of war, cannot leave the game.";
    /**
     * 准备进入游戏
     */
    public static String readyToEnterGame = "Ready to enter the game";
    /**
     * 充点卡
     */
    public static String rechargePoints = "Recharge Points";
    /**
     * 积点商店
     */
    public static String pointsStore = "Points Store";
    /**
     * 充元宝
     */
    public static String ingotRecharge = "Ingot recharge";
    /**
     * Like the store labels around it, this is a plain independent field. pointsStore, ingotStore
     * and wageStore share the word 'store' but no common field.
     */
    public static String ingotStore = "Ingot store";
    /**
     * 道具装备
     */
    public static String propsAndEquipment = "Props and equipment";
    /**
     * 角色资料
     */
    public static String roleInformation = "The role of information";
    /**
     * 角色技能
     */
    public static String roleSkills = "The role of skills";
    /**
     * 地图信息
     */
    public static String mapInformation = "Map Information";
    /**
     * 人物关系
     */
    public static String socialRelations = "Social relations";
    public static String topBuy = "Top buy";
    /**
     * 生活必需
     */
    public static String essentialLife = "Essential life";
    /**
     * 装备升级
     */
    public static String equipmentUpgrade = "Equipment Upgrade";
    /**
     * 材料商店
     */
    public static String materialShop = "Material shop";
    /**
     * 魔法商店
     */
    public static String magicShop = "Magic shop";
    /**
     * 工资商店
     */
    public static String wageStore = "Wage store";
    /**
     * 人物属性
     */
    public static String characterAttributes = "Character attributes";
    /**
     * 报名战场
     */
    public static String fieldApplication = "Field application";
    /**
     * 当前为非战场地图
     */
    public static String notOnBattlefield = "You are not on the battlefield";
    /**
     * 荣誉查看
     */
    public static String viewHonor = "View Honor";
    /**
     * 队伍信息
     */
    public static String teamInformation = "Team Information";
    /**
     * 电子邮件
     */
    public static String email = "E-mail";
    /**
     * 婚姻状态
     */
    public static String maritalStatus = "Marital status";
    /**
     * 选项
     */
    public static String options = "Options";
    /**
     * 流量查看
     */
    public static String trafficCheck = "Traffic check";
    /**
     * 返回主菜单
     */
    public static String backToMainMenu = "Back to the main menu";
    /**
     * 是否返回到主菜单
     */
    public static String confirmReturnMainMenu = "Are you sure you want to return to the main menu?";
    /**
     * 活动
     */
    public static String activities = "Activities";
    /**
     * 战场
     */
    public static String battlefield = "Battlefield";
    /**
     * 自动战斗
     */
    public static String autoFighting = "Auto Fighting";
    /**
     * 表情
     */
    public static String expression = "Expression";
    /**
     * 邮件
     */
    public static String mail = "Mail";
    /**
     * 排行
     */
    public static String ranking = "Ranking";
    /**
     * 买回
     */
    public static String buyBack = "Buy  back";
    /**
     * 说话
     */
    public static String speak = "Speak";
    /**
     * 商城
     */
    public static String mall = "Mall";
    /**
     * 帮助
     */
    public static String help2 = "Help";
    /**
     * 你不在任何帮派中
     */
    public static String notInAnyGang = "You are not in any gangs!";
    /**
     * 快速语音
     */
    public static String rapidSpeech = "Rapid speech";
    /**
     * 申请你交易
     */
    public static String applyToTransaction = "Apply to your transaction";

    /**
     * 快速面板
     */
    public static String openKeypad = "Open the keypad ";
    /**
     * 被邀请学习防止,你点击了防止.
     */
    public static String invitedToLearnShielded = "You have been invited to learn, you have been shielded";
    /**
     * 请求向你学习
     */
    public static String requestToLearnFrom = "Request to learn from";
    /**
     * Ends with '!' and takes no name, so the refusing player, if shown, has to be joined before
     * it. Each countdown text after it carries its digit as fixed text.
     */
    public static String refusedLearnInvitation = "Refused your invitation to learn!";
    /**
     * 对方忙
     */
    public static String othersBusy = "The other's are busy!";
    /**
     * 向XXX学习倒数3
     */
    public static String learnCountdownThree = "Learn from countdown 3";
    /**
     * 向你演示倒数2
     */
    public static String demonstrateCountdownTwo = "Demonstrate their countdown 2";
    /**
     * 向XXX学习倒数1
     */
    public static String learnCountdownOne = "Learn from Countdown 1";
    /**
     * 开始
     */
    public static String start = "Start";
    /**
     * 你向XXX学习失败
     */
    public static String learnFromDefeat = "You learn from the defeat";
    /**
     * 你学习失败
     */
    public static String learnFromLosing = "You learn from losing ";
    /**
     * 邀请你加入帮派，你点击了拒绝。
     */
    public static String inviteTradeUnionShielded = "Invite you to join a trade union, you have been shielded.";
    /**
     * 玩家
     */
    public static String players = "Players";
    /**
     * 邀请你加入帮派
     */
    public static String inviteJoinGang = "\u00a0 Invite you to join the gang";
    /**
     * 加入帮派
     */
    public static String joinedGang = "Joined the gang!";
    /**
     * 拒绝加入帮派请求！
     */
    public static String refusedJoinGang = "\u00a0 Refused to join the gang!";
    /**
     * 您已成功创建拍卖！
     */
    public static String auctionCreated = "You have successfully created an auction!";
    /**
     * 您退出竞拍成功！
     */
    public static String auctionWithdrawSuccess = "Your withdraw from the auction was a success!";
    /**
     * 您竞拍成功！
     */
    public static String bidSuccess = "Your bid was a success!";
    /**
     * 您购买成功！
     */
    public static String buySuccess = "Your buy was a success!";
    /**
     * 列表中没有数据！
     */
    public static String noDataInList = "No data in the list!";
    /**
     * 选择数量
     */
    public static String selectAmount = "Select amount";
    /**
     * 感谢各位的参与
     */
    public static String thankForParticipation = "Thank you for your participation";
    /**
     * 推荐开通失败！
     */
    public static String recommendFailed = "Recommended failed!";
    /**
     * 推荐开通失败!\n 您的好友已经加入该钱隆游戏了.\n 账号:
     */
    public static String recommendFailedFriends = "Recommended failed! \n your friends have joined the Qianlong Online games. \n account:";
    /**
     * \n 所在服务器:'
     */
    public static String hostServerLabel = "\n host server:";

    /**
     * \n 角色:
     */
    public static String roleLabel = "\n role:";
    /**
     * 阵营:
     */
    public static String campsLabel2 = "camps:";
    /**
     * 我正在玩钱隆在线 ,你要加入吗？
     */
    public static String invitePlayingQianlong = "I was playing Qianlong Online , would you like to join?";
    /**
     * 好友遍天下
     */
    public static String friendsWorldwide = "Friends all over the world.";
    /**
     * 成功找到网络信号手动设定
     */
    public static String networkSignalFound = "Successfully found the network signal!";
    /**
     * 地图加载失败, 返回角色列表。
     */
    public static String mapFailedReturnRoles = "Map failed, return the list of roles.";
    /**
     * 是否开启声音？
     */
    public static String soundOn = "Is the sound turned on?";
    /**
     * 自动寻路
     */
    public static String autoFindWayIn = "Automatically find the way in";
    /**
     * 未设置
     */
    public static String notSet = "Not set";
    /**
     * 该地图为反PVP。
     */
    public static String mapAgainstPvp = "This map is against PVP.";
    /**
     * 你没有学习该技能
     */
    public static String skillsNotLearned = "You did not learn the skills";
    /**
     * 向上行走
     */
    public static String walkingUp = "Walking up";
    /**
     * 向下行走
     */
    public static String walkingDown = "Walking down";

    /** 向左行走 */

    public static String walkingLeft = "Walking to the left";
    /**
     * 向右行走
     */
    public static String walkRight = "Walk right";
    /**
     * 打开包裹面板
     */
    public static String openBagPanel = "Open the bag panel";
    /**
     * 打开技能面板
     */
    public static String openSkillsPanel = "Open the skills panel";

    /** 打开任务面板 */

    public static String openTaskPanel = "Open the task panel";
    /**
     * 打开寻路面板
     */
    public static String openWayfindingPanel = "Open the Wayfinding panel";

    /** 进入邮箱 */

    public static String intoMailbox = "Into the mailbox";
    /**
     * 快速切换当前目标为队友
     */
    public static String switchTargetTeammates = "Switch the current target to teammates";
    /**
     * 快速切换当前目标为敌对玩家
     */
    public static String switchTargetRivals = "Switch the current target to players who are rivals";
    /**
     * 快速切换当前目标为周围的NPC
     */
    public static String switchTargetNpc = "Switch the current target to the NPC near the body";
    /**
     * 快速拾取所有尸体
     */
    public static String pickUpAllBodies = "Pick up all the bodies quickly";
    /**
     * 打开聊天面板
     */
    public static String openChatPanel = "Open the chat panel.";
    /**
     * 快速切换当前目标为敌对目标 “K”
     */
    public static String switchTargetEnemy = "Switch to the enemy on the target cursor";
    /**
     * 对周围的玩家加屏蔽
     */
    public static String shieldsAroundPlayers = "Shields are around all players.";
    /**
     * 快速开启/关闭自动战斗
     */
    public static String quickToggleAutoFighting = "Quickly open and close Auto Fighting";
    /**加载中...*/
    public static String loading = "Loading ...";
    /**账号*/
    public static String username = "Username";
    /**请输入角色的呢称*/
    public static String enterCharacterNickname = "Please enter a nickname for your character";
    /**邮件发送*/
    public static String messageSent = "Message has been sent";
    /**请等候*/
    public static String pleaseWait2 = "Please wait";
    /**发送请求成功*/
    public static String requestSent = "Request has been sent!";
    /**抱歉该功能暂时未开放*/
    public static String featureTemporarilyOpen = "Sorry, this feature is temporarily open.";
    /**跟着我不要掉队！*/
    public static String comeWithMe = "Come with me, do not fall behind!";
    /**全团加BUFF！*/
    public static String groupAddingBuff = "The whole group is adding BUFF!";
    /**MT奇怪准备开怪！*/
    public static String mtStrangeReady = "MT strange is ready to open!";
    /**MT奇怪拉怪我们不动！*/
    public static String mtStrangePulls = "MT strange pulls but we do not move!";
    /**MT血集注意治疗！*/
    public static String mtBloodTreatment = "MT blood is the attention treatment!";
    /**OT及注意治疗！*/
    public static String otTreatment = "OT and pay attention to the treatment!";
    /**分散注意治疗！*/
    public static String disperseTreatment = "Disperse the attention to treatment!";
    /**全团血集刷治疗！*/
    public static String bloodTreatmentRegiment = "Brush the treatment over the whole regiment of blood!";
    /**输出太慢需要提高！*/
    public static String tooSlowOutput = "Too slow to increase output!";
    /**大家远离身体!*/
    public static String everyoneAwayFromBody = "Everyone away from the body!";
    /**学员们出来吧！*/
    public static String studentsComeOut = "Students did you come out of this brick?";
    /**[非常高兴*/
    public static String veryHappy = "Is very happy!";
    /**[显示肌肉*/
    public static String showMuscles = "Show your muscles. Wow, they are big and strong";
    /**[跪拜*/
    public static String knees = "Knees.";
    /**[耳光*/
    public static String slapInFace = "A slap in the face, ah!";
    /**[啐*/
    public static String spatTowardGround = "Spat toward the ground.";
    /**衣服太诱人了＞人＜；...*/
    public static String dressTempting = "The dress is too tempting...people can't resist.";
    /**[送吻*/
    public static String kiss = "A Kiss.";
    /**需要拥抱！*/
    public static String needHug = "Need a hug!";
    /**向大家挥手道别！再见*/
    public static String wavedGoodbye = "Waved goodbye to everyone. Goodbye!";
    /**对*/
    public static String feelAnd = "Feel and";
    /**为*/
    public static String to2 = "To";
    /**对*/
    public static String in2 = "In";
    /**喜爱*/
    public static String fanOf = "Fan of";
    /**极端厌恶*/
    public static String against = "Against";
    /**感到*/
    public static String feel = "Feel";
    /**已经给予*/
    public static String given = "Given";
    /**一个拥抱*/
    public static String hug = "Hug";
    /**非常的高兴*/
    public static String veryHappyTogether = "Very happy together!";
    /**显示出了强壮的肌肉，别碰电门哟*/
    public static String showMuscles2 = "Show your muscles. Wow, they are big and strong";
    /**跪拜于*/
    public static String kneltBefore = "Knelt before.";
    /**给了一拳*/
    public static String slapInFace2 = "A slap in the face, ah!";
    /**地唾了口唾沫*/
    public static String spat = "Spat.";
    /**魅力无穷*/
    public static String reallyCharming = "Really charming.";
    /**送吻*/
    public static String kiss2 = "A kiss.";
    /**招手示意再见*/
    public static String wavedGoodbye2 = "Waved goodbye. Goodbye!";
    /**接近*/
    public static String approached = "Approached";
    /**高兴*/
    public static String happy = "Happy";

    /** 强壮 */

    public static String strong = "Strong";
    /**跪拜*/
    public static String kneel = "Kneel";
    /**膜*/
    public static String ears = "Ears";
    /**吐*/
    public static String spat2 = "Spat";
    /**性感*/
    public static String sexy = "Sexy";
    /**亲吻*/
    public static String kiss3 = "Kiss";
    /**拥抱*/
    public static String hug2 = "Hug";
    /**告别*/
    public static String goodbye = "Goodbye";
    /**中立*/
    public static String neutral = "Neutral";
    /**紫微宫*/
    public static String ziweiPalace = "Ziwei Palace";
    /**日月神教*/
    public static String sunMoonUnion = "Sun and Moon Union";
    /**少林*/
    public static String shaolin = "Shaolin";
    /**武当*/
    public static String wudang = "Wudang";
    /**峨眉*/
    public static String emei = "Emei";
    /**明教*/
    public static String mingjiao = "Mingjiao";
    /**前五页*/
    public static String topFive = "Top five";
    /**拖动到上下页*/
    public static String dragPage = "Drag the page";
    /**拖动或按[＃]键到上下页*/
    public static String dragOrPressPage = "Drag or press [#] key page";
    /**按[＃]键到上下页*/
    public static String pressPage = "Press [#] key page";
    /**连接超时*/
    public static String connectionTimedOut = "Connection timed out!";
    /**发送完毕*/
    public static String sendCompleted = "Send completed!";
	/**
	 * From here the fields are tab-indented, and their values switch between English and Chinese
	 * field by field. For example, securityQuestion and queryStartYear hold Chinese text while
	 * rechargeRecord and the auto-fighting labels hold English, so no single language can be
	 * assumed across this part of the table. allInWap is a complete sentence with its site
	 * included.
	 */
	public static String allInWap = "All in wap.gamechannel.example";
	/**Email*/
	public static String emailLabel = "Email:";
	/**安全问题:*/
	public static String securityQuestion = "安全问题:";
	/**安全答案:*/
	public static String securityAnswer = "安全答案:";
	/**请输入Email地址*/
	public static String enterEmailAddress = "请输入Email地址";
	/**充值记录*/
	public static String rechargeRecord = "Recharge Record";
	/**你确定要访问充值网站并离开游戏吗?*/
	public static String confirmVisitRechargeSite = "你确定要访问充值网站并离开游戏吗？";
	/**查询起始年*/
	public static String queryStartYear = "查询起始年:";
	/**查询起始月*/
	public static String queryStartMonth = "查询起始月:";
	/**查询起始日*/
	public static String queryStartDay = "查询起始日:";
	/**查询最大数*/
	public static String queryMaxCount = "查询最大数:";
	/**请输入查询起始的年月日!*/
	public static String enterQueryStartDate = "请输入查询起始的年月日!";
	/**进入社区*/
	public static String enterCommunity = "进入社区";
	/**兑换元宝*/
	public static String exchangeYuanbao = "兑换元宝";
	/**兑换的Q币数量*/
	public static String exchangeQCount = "兑换的Q币数量:";
	/**现有Q币数量*/
	public static String currentQCount = "现有Q币数量:";
	/**现有元宝数量*/
	public static String currentYuanbaoCount = "现有元宝数量:";
	/**元宝兑换成功*/
	public static String yuanbaoExchangeSuccess = "元宝兑换成功";
	/**请透过电信公司上网!*/
	public static String pleaseGoOnlineCompany = "请透过电信公司上网!";
	/**即将离开游戏开启浏览器进行中华电信付费流程，付费完毕需要再回到游戏中进行转换，同意请确定，不同意请按返回*/
	public static String leaveGameToPay = "即将离开游戏开启浏览器进行中华电信付费流程，付费完毕需要再回到游戏中进行转换，同意请确定，不同意请按返回";
	/**前往粉丝团*/
	public static String goToFansGroup = "前往粉丝团";
	/**你确定要前往粉丝团并离开游戏吗*/
	public static String confirmGoToFans = "你确定要前往粉丝团并离开游戏吗";
	/**手机号码不足10位，请重新输入.*/
	public static String phoneNumberTooShort = "手机号码不足10位，请重新输入.";
	/**自动战斗设置*/
	public static String autoFightingConfig = "Auto Fighting Config";
	/**(未来确认身份时需提供填入的手机号码信息)*/
	public static String futureIdentityNote = "(未来确认身份时需提供填入的手机号码信息)";
	/**帐号只能为字母，数字或下划线*/
	public static String accountCharsRule = "帐号只能为字母，数字或下划线";
	
	/**元宝复活*/
	public static String ingotResurrection = "Ingot Resurrection";
	/**道具回购*/
	public static String itemsRepurchase = "Items repurchase";
	/**自动战斗*/
	public static String autoFighting2 = "Auto Fighting";
	/**自动战斗配置*/
	public static String autoFightingConfig2 = "Auto Fighting Config";
	/**定点战斗*/
	public static String fixedFighting = "Fixed Fighting";
	/**生命配置*/
	public static String lifeConfig = "Life Config";
	/**当生命值低于*/
	public static String lifeValueBelow = "The value of life<";
	/**%增加生命值*/
	public static String lifeValuePercentAdded = "%Added value of life";
	/**设定增加生命值的道具*/
	public static String setPropsAddLife = "Set the value of props to add life";
	/**内力值低于*/
	public static String internalForcesValueBelow = "The value of Internal forces<";
	/**%增加内力值*/
	public static String internalForcesPercentAdded = "%Added value of Internal forces";
	/**设定增加内力值的道具*/
	public static String setPropsAddInternalForces = "Set the value of props to add Internal forces";
	/**技能组合*/
	public static String skillSetCombination = "Combination of skill set";
	/**自动复活*/
	public static String autoResurrection = "Auto resurrection";
	/**请填上最小值的生命和内力*/
	public static String fillMinimumLifeForce = "Please fill in the minimum life and the force";
	/**填上的生命值或内力不正确*/
	public static String lifeValueIncorrect = "Filled the value of life or incorrect are not correct";
	/**注释：\n自动战斗的增加生命或内力的道具必须设为立即回复的，否则极容易被打断*/
	public static String autoFightingDescription = "Description: \n Auto Fighting set of props to add life and Internal forces  should be instantaneous recovery,else easily be interrupted";
	/**自动战斗暂不能设置*/
	public static String autoFightingCannotSet = "Auto Fighting Could not be set in light";
	/**您已开启自动战斗！*/
	public static String openedAutoFighting = "You have Open Auto Fighting";
	/**您已关闭自动战斗！*/
	public static String closedAutoFighting = "You have Close Auto Fighting";
	/**打开战场信息界面*/
	public static String openBattlefieldInterface = "Open the battlefield information interface";
	/**[帮]*/
	public static String gangTag = "Gang";
	
}
