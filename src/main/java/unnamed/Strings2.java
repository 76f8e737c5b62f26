/*
 * Groups user-interface labels and fixed text tables as interface constants, taken from Strings
 * except for two literals. The fields are implicitly public static final and get their values when
 * the interface is initialized.
 */
package unnamed;

public interface Strings2 {
    String labelBack = Strings.loading;
    String labelOk = Strings.ok;
    String labelCancel = Strings.cancel;
    String labelClose = Strings.close;
    String labelSelect = Strings.username;
    String labelOption = Strings.enterCharacterNickname;
    String labelHelp = Strings.messageSent;
    String labelExit = Strings.pleaseWait2;

    String labelYes = Strings.requestSent;

    String labelNo = Strings.featureTemporarilyOpen;

    /**
     * digitNames, keyNames, keyLabels, symbolNames and letterNames hold ten entries each.
     */
    String[] digitNames = {
            Strings.comeWithMe,
            Strings.groupAddingBuff,
            Strings.mtStrangeReady,
            Strings.mtStrangePulls,
            Strings.mtBloodTreatment,
            Strings.otTreatment,
            Strings.disperseTreatment,
            Strings.bloodTreatmentRegiment,
            Strings.tooSlowOutput,
            Strings.everyoneAwayFromBody,
    };

    String[] keyNames = {
            Strings.studentsComeOut,
            Strings.veryHappy,
            Strings.showMuscles,
            Strings.knees,
            Strings.slapInFace,
            Strings.spatTowardGround,
            Strings.dressTempting,
            Strings.kiss,
            Strings.needHug,
            Strings.wavedGoodbye
    };


    /**
     * The first entry is an empty literal rather than a Strings constant, and Strings.to2 appears
     * twice, at indexes 2 and 9.
     */
    String[] keyLabels = {
            "",
            Strings.feelAnd,
            Strings.to2,
            Strings.in2,
            Strings.fanOf,
            Strings.against,
            Strings.feel,
            Strings.given,
            Strings.hug,
            Strings.to2,
    };

    /**
     * Index 8 is a literal punctuation mark rather than a Strings constant.
     */
    String[] symbolNames = {
            Strings.studentsComeOut,
            Strings.veryHappyTogether,
            Strings.showMuscles2,
            Strings.kneltBefore,
            Strings.slapInFace2,
            Strings.spat,
            Strings.reallyCharming,
            Strings.kiss2,
            "。",
            Strings.wavedGoodbye2,
    };

    String[] letterNames = {
            Strings.approached,
            Strings.happy,
            Strings.strong,
            Strings.kneel,
            Strings.ears,
            Strings.spat2,
            Strings.sexy,
            Strings.kiss3,
            Strings.hug2,
            Strings.goodbye,
    };

    /**
     * symbolSetA has three entries and symbolSetB five.
     */
    String[] symbolSetA = {Strings.neutral, Strings.ziweiPalace, Strings.sunMoonUnion};

    String[] symbolSetB = {Strings.shaolin, Strings.wudang, Strings.emei, Strings.mingjiao, Strings.topFive};

    String labelEmpty = Strings.dragPage;
}
