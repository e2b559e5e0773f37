/*
 * Maps named message identifiers to integer wire numbers and back, and ties each identifier to a
 * protobuf enum descriptor. The static block of Message turns a serialized file descriptor into a
 * Descriptors.FileDescriptor and keeps it in one shared static field. MessageIds reads that field
 * through Message.getDescriptor(), so any descriptor lookup on an identifier first makes the JVM
 * initialize Message and build the descriptor. Number conversion runs through forNumber (int to
 * constant, or null) and getNumber (constant to int). Descriptor conversion runs through
 * getValueDescriptor and valueOf(EnumValueDescriptor), and both depend on the constants'
 * declaration order.
 */
package com.miriren.common.entity.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Holder class with only static members. It owns the file descriptor and the nested MessageIds
 * enum, and it is final with a private constructor, so nothing subclasses or instantiates it.
 */
public final class Message {
    /**
     * Written exactly once, inside the assigner callback in the static block. It is not final
     * because an anonymous class fills it in, not a direct assignment. Code outside this class
     * reaches it only through getDescriptor(), and class initialization has finished by then.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * Private so that no instance is ever created. Every use goes through the static methods and
     * the nested enum.
     */
    private Message() {}
    /**
     * Entry point for callers that hold a full ExtensionRegistry. The cast is required. Without
     * it, overload resolution would pick this same, more specific method again and recurse until
     * the stack overflows.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // ExtensionRegistry extends ExtensionRegistryLite, so this cast cannot fail. Its only job
        // is to route the call to the Lite overload below.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * The body is empty, so the registry passed in is left unchanged. A null argument is never
     * dereferenced, so it also passes through without error.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    /**
     * Returns the descriptor built by the static block. Static initialization completes before any
     * static method of this class can run, so callers see the built value. If the build throws,
     * class initialization fails with ExceptionInInitializerError, and later uses of the class
     * fail as well.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        // No lazy building or null check happens here. The static block has already done all the
        // work, and every call returns the same instance.
        return descriptor;
    }
    static {
        // Serialized file descriptor, written as adjacent string literals joined into one array
        // element. Octal escapes let each char carry one byte value. It has to stay in step with
        // the enum below. getValueDescriptor indexes the descriptor's value list by ordinal(), and
        // valueOf(EnumValueDescriptor) indexes VALUES by descriptor index. If a constant is added,
        // removed or reordered only on the Java side, those lookups return the wrong entry or go
        // out of range.
        String[] descriptorData = {
                "\n\024client/message.proto\022\005proto*\250\023\n\nMessageI" +
                        "ds\022\023\n\017MSG_DEFINE_NONE\020\000\022\025\n\021MSG_DEFINE_RESUL" +
                        "T\020f\022\026\n\021MSG_TRANS_MESSAGE\020\315\010\022\032\n\025MSG_GATE_T" +
                        "RANSREQUEST\020\265\020\022\027\n\022MSG_GATE_SETAIMSRV\020\266\020\022" +
                        "\025\n\020MSG_GATE_TICKREQ\020\267\020\022\025\n\020MSG_GATE_TICKRS" +
                        "P\020\270\020\022\032\n\025MSG_GATE_C2CBUFFERREQ\020\271\020\022\035\n\030MSG_" +
                        "GATE_C2CBUFFERNOTIFY\020\272\020\022\034\n\027MSG_GATE_C2CB" +
                        "UFFERSDREQ\020\273\020\022\027\n\022MSG_GATE_SETAIMRSP\020\274\020\022\030" +
                        "\n\023MSG_GATE_OFFGATEREQ\020\275\020\022\032\n\025MSG_GATE_C2C" +
                        "BUFFERRSP\020\276\020\022\035\n\030MSG_GATE_C2CBUFFERRECIPT" +
                        "\020\277\020\022\026\n\021MSG_USER_STATEREQ\020\231\021\022\026\n\021MSG_USER_" +
                        "STATERSP\020\232\021\022\025\n\020MSG_TICK_REQUEST\020\233\021\022\026\n\021MS" +
                        "G_TICK_RESPONSE\020\234\021\022\027\n\022MSG_USER_ONLINEREQ" +
                        "\020\235\021\022\027\n\022MSG_USER_RELOADREQ\020\236\021\022\030\n\023MSG_USER_" +
                        "OFFLINEREQ\020\237\021\022&\n!MSG_USER_GETUSERTALKINGC" +
                        "HANNELREQ\020\240\021\022&\n!MSG_USER_GETUSERTALKINGCH" +
                        "ANNELRSP\020\241\021\022\"\n\035MSG_USER_USERLASTSTATUSNOT" +
                        "IFY\020\242\021\022\027\n\022MSG_USER_ONLINERSP\020\243\021\022\025\n\020MSG_CS" +
                        "YNC_NOTIFY\020\341\022\022\035\n\030MSG_CSYNC_SYNCMARKNOTIF" +
                        "Y\020\342\022\022\033\n\026MSG_CSYNC_FREEZENOTIFY\020\343\022\022\035\n\030MSG_" +
                        "CSYNC_DRAWDATANOTIFY\020\344\022\022\037\n\032MSG_CSYNC_CAM" +
                        "ERAZOOMNOTIFY\020\345\022\022 \n\033MSG_CSYNC_CAMERAFOCU" +
                        "SNOTIFY\020\346\022\022\037\n\032MSG_CSYNC_DRAWREVOKENOTIFY\020" +
                        "\347\022\022\036\n\031MSG_CSYNC_DRAWCLEARNOTIFY\020\350\022\022$\n\037MSG" +
                        "_CSYNC_WHITEBOARDIMAGENOTIFY\020\351\022\022 \n\033MSG_C" +
                        "SYNC_DRAWDATAWEBNOTIFY\020\352\022\022\026\n\021MSG_CSYNC_W" +
                        "EBDATA\020\353\022\022\034\n\027MSG_CSYNC_REMOTECONTROL\020\354\022\022\036" +
                        "\n\031MSG_CSYNC_TRACKDATANOFITY\020\355\022\022#\n\036MSG_CH" +
                        "ANNELMARKDATA_FREEZEDATA\020\356\022\022!\n\034MSG_CHANN" +
                        "ELMARKDATA_MARKDATA\020\357\022\022\037\n\032MSG_CSYNC_PORT" +
                        "ALDATANOTIFY\020\361\022\022\"\n\035MSG_CSYNC_DRAWDATAARRA" +
                        "YNOTIFY\020\362\022\022\035\n\030MSG_CSYNC_SLAMMARKNOTIFY\020\363\022" +
                        "\022\030\n\023MSG_FOUNDATION_TEXT\020\215\025\022\031\n\024MSG_FOUNDAT" +
                        "ION_IMAGE\020\216\025\022\025\n\020MSG_DEFINE_ERROR\020\271\027\022\036\n\031M" +
                        "SG_ENTITY_BANDCONFIGINFO\020\211\'\022%\n MSG_ENTIT" +
                        "Y_MEDIAENGINECONFIGINFO\020\212\'\022!\n\034MSG_ENTITY" +
                        "_CHANNELMSGSENDREQ\020\213\'\022\"\n\035MSG_ENTITY_CHAN" +
                        "NELMSGRELAYNTY\020\214\'\022\034\n\027MSG_ENTITY_SYNCCCTRL" +
                        "REQ\020\215\'\022\037\n\032MSG_ENTITY_CONTACTBASEINFO\020\216\'\022\032" +
                        "\n\025MSG_ENTITY_INVITEINFO\020\217\'\022\031\n\024MSG_ENTITY_" +
                        "SHAREINFO\020\220\'\022\'\n\"MSG_ENTITY_INVITEDYNAMICD" +
                        "ETAILINFO\020\221\'\022#\n\036MSG_ENTITY_EXTERNALCONTAC" +
                        "TINFO\020\222\'\022\030\n\023MSG_ENTITY_CORPINFO\020\223\'\022 \n\033MSG" +
                        "_ENTITY_INVITENOTIFYINFO\020\224\'\022\027\n\022MSG_ENTITY" +
                        "_TAGLIST\020\225\'\022\027\n\022MSG_ENTITY_TAGINFO\020\226\'\022\036\n\031M" +
                        "SG_ENTITY_ATTACHMENTLIST\020\227\'\022\036\n\031MSG_ENTIT" +
                        "Y_ATTACHMENTINFO\020\230\'\022$\n\037MSG_ENTITY_CONFEREN" +
                        "CEMEMBERINFO\020\231\'\022$\n\037MSG_ENTITY_CONFERENCED" +
                        "ETAILINFO\020\232\'\022(\n#MSG_ENTITY_QUERYCONFERENC" +
                        "ECONDITION\020\233\'\022$\n\037MSG_ENTITY_CONFERENCEMEM" +
                        "BERROLE\020\234\'\022%\n MSG_ENTITY_CONFERENCESUMMARY" +
                        "INFO\020\235\'\022\"\n\035MSG_ENTITY_CONFERENCECORPINFO\020\236" +
                        "\'\022)\n$MSG_ENTITY_CONFERENCEQUERYRESULTINFO\020" +
                        "\237\'\022*\n%MSG_ENTITY_CONFERENCEJOINRESPONSEIN" +
                        "FO\020\240\'\022(\n#MSG_ENTITY_CONFERENCEROLEREQUESTN" +
                        "TY\020\241\'\022*\n%MSG_ENTITY_CONFERENCEROLEREQUESTR" +
                        "EPLY\020\242\'\022#\n\036MSG_ENTITY_CONFERENCEUPDATENTY\020" +
                        "\243\'\022\'\n\"MSG_ENTITY_CONFERENCEUPDATENTYLIST\020\244" +
                        "\'\022%\n MSG_ENTITY_CONFERENCEMODIFYPARAM\020\245\'\022" +
                        "\035\n\030MSG_ENTITY_UPLOADRSPINFO\020\246\'\022\037\n\032MSG_ENT" +
                        "ITY_DOWNLOADRSPINFO\020\247\'\022\037\n\032MSG_ENTITY_UNIQ" +
                        "UEERRORINFO\020\250\'b\006proto3"
        };
        // Callback that the descriptor builder invokes once, after it has parsed and linked the
        // data. It is the only channel through which the built FileDescriptor reaches this class,
        // because the build call below does not hand back the descriptor here.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    // The root parameter is the fully built FileDescriptor for the serialized data
                    // above. From it, MessageIds.getDescriptor() later takes the first enum type.
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        // The single write to the static descriptor field. Everything in
                        // MessageIds that touches descriptors depends on this line having run.
                        descriptor = root;
                        // Returns null, so no extension registry goes back to the builder and
                        // nothing is re-parsed against one.
                        return null;
                    }
                };
        // Parses descriptorData and links it against the given dependencies, then calls the
        // assigner. The dependency array is empty, so the descriptor is built without any other
        // FileDescriptor. The build has to run inside this static block, which guarantees it
        // happens before getDescriptor() can return.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, assigner);
    }

    /**
     * Every constant carries its wire number in the value field. The numbers fall into bands: 0,
     * 102, 1101, 2101–2111, 2201–2211, 2401–2415, 2417–2419, 2701–2702, 3001 and 5001–5032. Each
     * number is written in three places: the constant, its _VALUE field and a forNumber case. The
     * serialized descriptor and the constant order must also match, because descriptor lookups go
     * by position.
     */
    public enum MessageIds
            implements ProtocolMessageEnum {
        /**
         * <code>MSG_DEFINE_NONE = 0;</code>
         */
        MSG_DEFINE_NONE(0),
        /**
         * <code>MSG_DEFINE_RESULT = 102;</code>
         */
        MSG_DEFINE_RESULT(102),
        /**
         * <code>MSG_TRANS_MESSAGE = 1101;</code>
         */
        MSG_TRANS_MESSAGE(1101),
        /**
         * <code>MSG_GATE_TRANSREQUEST = 2101;</code>
         */
        MSG_GATE_TRANSREQUEST(2101),
        /**
         * <code>MSG_GATE_SETAIMSRV = 2102;</code>
         */
        MSG_GATE_SETAIMSRV(2102),
        /**
         * <code>MSG_GATE_TICKREQ = 2103;</code>
         */
        MSG_GATE_TICKREQ(2103),
        /**
         * <code>MSG_GATE_TICKRSP = 2104;</code>
         */
        MSG_GATE_TICKRSP(2104),
        /**
         * <code>MSG_GATE_C2CBUFFERREQ = 2105;</code>
         */
        MSG_GATE_C2CBUFFERREQ(2105),
        /**
         * <code>MSG_GATE_C2CBUFFERNOTIFY = 2106;</code>
         */
        MSG_GATE_C2CBUFFERNOTIFY(2106),
        /**
         * <code>MSG_GATE_C2CBUFFERSDREQ = 2107;</code>
         */
        MSG_GATE_C2CBUFFERSDREQ(2107),
        /**
         * <code>MSG_GATE_SETAIMRSP = 2108;</code>
         */
        MSG_GATE_SETAIMRSP(2108),
        /**
         * <code>MSG_GATE_OFFGATEREQ = 2109;</code>
         */
        MSG_GATE_OFFGATEREQ(2109),
        /**
         * <code>MSG_GATE_C2CBUFFERRSP = 2110;</code>
         */
        MSG_GATE_C2CBUFFERRSP(2110),
        /**
         * <code>MSG_GATE_C2CBUFFERRECIPT = 2111;</code>
         */
        MSG_GATE_C2CBUFFERRECIPT(2111),
        /**
         * <code>MSG_USER_STATEREQ = 2201;</code>
         */
        MSG_USER_STATEREQ(2201),
        /**
         * <code>MSG_USER_STATERSP = 2202;</code>
         */
        MSG_USER_STATERSP(2202),
        /**
         * <code>MSG_TICK_REQUEST = 2203;</code>
         */
        MSG_TICK_REQUEST(2203),
        /**
         * <code>MSG_TICK_RESPONSE = 2204;</code>
         */
        MSG_TICK_RESPONSE(2204),
        /**
         * <code>MSG_USER_ONLINEREQ = 2205;</code>
         */
        MSG_USER_ONLINEREQ(2205),
        /**
         * <code>MSG_USER_RELOADREQ = 2206;</code>
         */
        MSG_USER_RELOADREQ(2206),
        /**
         * <code>MSG_USER_OFFLINEREQ = 2207;</code>
         */
        MSG_USER_OFFLINEREQ(2207),
        /**
         * <code>MSG_USER_GETUSERTALKINGCHANNELREQ = 2208;</code>
         */
        MSG_USER_GETUSERTALKINGCHANNELREQ(2208),
        /**
         * <code>MSG_USER_GETUSERTALKINGCHANNELRSP = 2209;</code>
         */
        MSG_USER_GETUSERTALKINGCHANNELRSP(2209),
        /**
         * <code>MSG_USER_USERLASTSTATUSNOTIFY = 2210;</code>
         */
        MSG_USER_USERLASTSTATUSNOTIFY(2210),
        /**
         * <code>MSG_USER_ONLINERSP = 2211;</code>
         */
        MSG_USER_ONLINERSP(2211),
        /**
         * <code>MSG_CSYNC_NOTIFY = 2401;</code>
         */
        MSG_CSYNC_NOTIFY(2401),
        /**
         * <code>MSG_CSYNC_SYNCMARKNOTIFY = 2402;</code>
         */
        MSG_CSYNC_SYNCMARKNOTIFY(2402),
        /**
         * <code>MSG_CSYNC_FREEZENOTIFY = 2403;</code>
         */
        MSG_CSYNC_FREEZENOTIFY(2403),
        /**
         * <code>MSG_CSYNC_DRAWDATANOTIFY = 2404;</code>
         */
        MSG_CSYNC_DRAWDATANOTIFY(2404),
        /**
         * <code>MSG_CSYNC_CAMERAZOOMNOTIFY = 2405;</code>
         */
        MSG_CSYNC_CAMERAZOOMNOTIFY(2405),
        /**
         * <code>MSG_CSYNC_CAMERAFOCUSNOTIFY = 2406;</code>
         */
        MSG_CSYNC_CAMERAFOCUSNOTIFY(2406),
        /**
         * <code>MSG_CSYNC_DRAWREVOKENOTIFY = 2407;</code>
         */
        MSG_CSYNC_DRAWREVOKENOTIFY(2407),
        /**
         * <code>MSG_CSYNC_DRAWCLEARNOTIFY = 2408;</code>
         */
        MSG_CSYNC_DRAWCLEARNOTIFY(2408),
        /**
         * <code>MSG_CSYNC_WHITEBOARDIMAGENOTIFY = 2409;</code>
         */
        MSG_CSYNC_WHITEBOARDIMAGENOTIFY(2409),
        /**
         * <code>MSG_CSYNC_DRAWDATAWEBNOTIFY = 2410;</code>
         */
        MSG_CSYNC_DRAWDATAWEBNOTIFY(2410),
        /**
         * <code>MSG_CSYNC_WEBDATA = 2411;</code>
         */
        MSG_CSYNC_WEBDATA(2411),
        /**
         * <code>MSG_CSYNC_REMOTECONTROL = 2412;</code>
         */
        MSG_CSYNC_REMOTECONTROL(2412),
        /**
         * <code>MSG_CSYNC_TRACKDATANOFITY = 2413;</code>
         */
        MSG_CSYNC_TRACKDATANOFITY(2413),
        /**
         * <code>MSG_CHANNELMARKDATA_FREEZEDATA = 2414;</code>
         */
        MSG_CHANNELMARKDATA_FREEZEDATA(2414),
        /**
         * <code>MSG_CHANNELMARKDATA_MARKDATA = 2415;</code>
         */
        MSG_CHANNELMARKDATA_MARKDATA(2415),
        /**
         * <code>MSG_CSYNC_PORTALDATANOTIFY = 2417;</code>
         */
        MSG_CSYNC_PORTALDATANOTIFY(2417),
        /**
         * <code>MSG_CSYNC_DRAWDATAARRAYNOTIFY = 2418;</code>
         */
        MSG_CSYNC_DRAWDATAARRAYNOTIFY(2418),
        /**
         * <code>MSG_CSYNC_SLAMMARKNOTIFY = 2419;</code>
         */
        MSG_CSYNC_SLAMMARKNOTIFY(2419),
        /**
         * <code>MSG_FOUNDATION_TEXT = 2701;</code>
         */
        MSG_FOUNDATION_TEXT(2701),
        /**
         * <code>MSG_FOUNDATION_IMAGE = 2702;</code>
         */
        MSG_FOUNDATION_IMAGE(2702),
        /**
         * <code>MSG_DEFINE_ERROR = 3001;</code>
         */
        MSG_DEFINE_ERROR(3001),
        /**
         * <code>MSG_ENTITY_BANDCONFIGINFO = 5001;</code>
         */
        MSG_ENTITY_BANDCONFIGINFO(5001),
        /**
         * <code>MSG_ENTITY_MEDIAENGINECONFIGINFO = 5002;</code>
         */
        MSG_ENTITY_MEDIAENGINECONFIGINFO(5002),
        /**
         * <code>MSG_ENTITY_CHANNELMSGSENDREQ = 5003;</code>
         */
        MSG_ENTITY_CHANNELMSGSENDREQ(5003),
        /**
         * <code>MSG_ENTITY_CHANNELMSGRELAYNTY = 5004;</code>
         */
        MSG_ENTITY_CHANNELMSGRELAYNTY(5004),
        /**
         * <code>MSG_ENTITY_SYNCCCTRLREQ = 5005;</code>
         */
        MSG_ENTITY_SYNCCCTRLREQ(5005),
        /**
         * <code>MSG_ENTITY_CONTACTBASEINFO = 5006;</code>
         */
        MSG_ENTITY_CONTACTBASEINFO(5006),
        /**
         * <code>MSG_ENTITY_INVITEINFO = 5007;</code>
         */
        MSG_ENTITY_INVITEINFO(5007),
        /**
         * <code>MSG_ENTITY_SHAREINFO = 5008;</code>
         */
        MSG_ENTITY_SHAREINFO(5008),
        /**
         * <code>MSG_ENTITY_INVITEDYNAMICDETAILINFO = 5009;</code>
         */
        MSG_ENTITY_INVITEDYNAMICDETAILINFO(5009),
        /**
         * <code>MSG_ENTITY_EXTERNALCONTACTINFO = 5010;</code>
         */
        MSG_ENTITY_EXTERNALCONTACTINFO(5010),
        /**
         * <code>MSG_ENTITY_CORPINFO = 5011;</code>
         */
        MSG_ENTITY_CORPINFO(5011),
        /**
         * <code>MSG_ENTITY_INVITENOTIFYINFO = 5012;</code>
         */
        MSG_ENTITY_INVITENOTIFYINFO(5012),
        /**
         * <code>MSG_ENTITY_TAGLIST = 5013;</code>
         */
        MSG_ENTITY_TAGLIST(5013),
        /**
         * <code>MSG_ENTITY_TAGINFO = 5014;</code>
         */
        MSG_ENTITY_TAGINFO(5014),
        /**
         * <code>MSG_ENTITY_ATTACHMENTLIST = 5015;</code>
         */
        MSG_ENTITY_ATTACHMENTLIST(5015),
        /**
         * <code>MSG_ENTITY_ATTACHMENTINFO = 5016;</code>
         */
        MSG_ENTITY_ATTACHMENTINFO(5016),
        /**
         * <code>MSG_ENTITY_CONFERENCEMEMBERINFO = 5017;</code>
         */
        MSG_ENTITY_CONFERENCEMEMBERINFO(5017),
        /**
         * <code>MSG_ENTITY_CONFERENCEDETAILINFO = 5018;</code>
         */
        MSG_ENTITY_CONFERENCEDETAILINFO(5018),
        /**
         * <code>MSG_ENTITY_QUERYCONFERENCECONDITION = 5019;</code>
         */
        MSG_ENTITY_QUERYCONFERENCECONDITION(5019),
        /**
         * <code>MSG_ENTITY_CONFERENCEMEMBERROLE = 5020;</code>
         */
        MSG_ENTITY_CONFERENCEMEMBERROLE(5020),
        /**
         * <code>MSG_ENTITY_CONFERENCESUMMARYINFO = 5021;</code>
         */
        MSG_ENTITY_CONFERENCESUMMARYINFO(5021),
        /**
         * <code>MSG_ENTITY_CONFERENCECORPINFO = 5022;</code>
         */
        MSG_ENTITY_CONFERENCECORPINFO(5022),
        /**
         * <code>MSG_ENTITY_CONFERENCEQUERYRESULTINFO = 5023;</code>
         */
        MSG_ENTITY_CONFERENCEQUERYRESULTINFO(5023),
        /**
         * <code>MSG_ENTITY_CONFERENCEJOINRESPONSEINFO = 5024;</code>
         */
        MSG_ENTITY_CONFERENCEJOINRESPONSEINFO(5024),
        /**
         * <code>MSG_ENTITY_CONFERENCEROLEREQUESTNTY = 5025;</code>
         */
        MSG_ENTITY_CONFERENCEROLEREQUESTNTY(5025),
        /**
         * <code>MSG_ENTITY_CONFERENCEROLEREQUESTREPLY = 5026;</code>
         */
        MSG_ENTITY_CONFERENCEROLEREQUESTREPLY(5026),
        /**
         * <code>MSG_ENTITY_CONFERENCEUPDATENTY = 5027;</code>
         */
        MSG_ENTITY_CONFERENCEUPDATENTY(5027),
        /**
         * <code>MSG_ENTITY_CONFERENCEUPDATENTYLIST = 5028;</code>
         */
        MSG_ENTITY_CONFERENCEUPDATENTYLIST(5028),
        /**
         * <code>MSG_ENTITY_CONFERENCEMODIFYPARAM = 5029;</code>
         */
        MSG_ENTITY_CONFERENCEMODIFYPARAM(5029),
        /**
         * <code>MSG_ENTITY_UPLOADRSPINFO = 5030;</code>
         */
        MSG_ENTITY_UPLOADRSPINFO(5030),
        /**
         * <code>MSG_ENTITY_DOWNLOADRSPINFO = 5031;</code>
         */
        MSG_ENTITY_DOWNLOADRSPINFO(5031),
        /**
         * <code>MSG_ENTITY_UNIQUEERRORINFO = 5032;</code>
         */
        MSG_ENTITY_UNIQUEERRORINFO(5032),
        /**
         * Sentinel with value -1, declared last so that its ordinal follows every real identifier.
         * forNumber never returns it, even for -1. Only valueOf(EnumValueDescriptor) returns it,
         * and only when the descriptor index is -1. getNumber refuses it.
         */
        UNRECOGNIZED(-1);

        /**
         * <code>MSG_DEFINE_NONE = 0;</code>
         */
        public static final int MSG_DEFINE_NONE_VALUE = 0;
        /**
         * <code>MSG_DEFINE_RESULT = 102;</code>
         */
        public static final int MSG_DEFINE_RESULT_VALUE = 102;
        /**
         * <code>MSG_TRANS_MESSAGE = 1101;</code>
         */
        public static final int MSG_TRANS_MESSAGE_VALUE = 1101;
        /**
         * <code>MSG_GATE_TRANSREQUEST = 2101;</code>
         */
        public static final int MSG_GATE_TRANSREQUEST_VALUE = 2101;
        /**
         * <code>MSG_GATE_SETAIMSRV = 2102;</code>
         */
        public static final int MSG_GATE_SETAIMSRV_VALUE = 2102;
        /**
         * <code>MSG_GATE_TICKREQ = 2103;</code>
         */
        public static final int MSG_GATE_TICKREQ_VALUE = 2103;
        /**
         * <code>MSG_GATE_TICKRSP = 2104;</code>
         */
        public static final int MSG_GATE_TICKRSP_VALUE = 2104;
        /**
         * <code>MSG_GATE_C2CBUFFERREQ = 2105;</code>
         */
        public static final int MSG_GATE_C2CBUFFERREQ_VALUE = 2105;
        /**
         * <code>MSG_GATE_C2CBUFFERNOTIFY = 2106;</code>
         */
        public static final int MSG_GATE_C2CBUFFERNOTIFY_VALUE = 2106;
        /**
         * <code>MSG_GATE_C2CBUFFERSDREQ = 2107;</code>
         */
        public static final int MSG_GATE_C2CBUFFERSDREQ_VALUE = 2107;
        /**
         * <code>MSG_GATE_SETAIMRSP = 2108;</code>
         */
        public static final int MSG_GATE_SETAIMRSP_VALUE = 2108;
        /**
         * <code>MSG_GATE_OFFGATEREQ = 2109;</code>
         */
        public static final int MSG_GATE_OFFGATEREQ_VALUE = 2109;
        /**
         * <code>MSG_GATE_C2CBUFFERRSP = 2110;</code>
         */
        public static final int MSG_GATE_C2CBUFFERRSP_VALUE = 2110;
        /**
         * <code>MSG_GATE_C2CBUFFERRECIPT = 2111;</code>
         */
        public static final int MSG_GATE_C2CBUFFERRECIPT_VALUE = 2111;
        /**
         * <code>MSG_USER_STATEREQ = 2201;</code>
         */
        public static final int MSG_USER_STATEREQ_VALUE = 2201;
        /**
         * <code>MSG_USER_STATERSP = 2202;</code>
         */
        public static final int MSG_USER_STATERSP_VALUE = 2202;
        /**
         * <code>MSG_TICK_REQUEST = 2203;</code>
         */
        public static final int MSG_TICK_REQUEST_VALUE = 2203;
        /**
         * <code>MSG_TICK_RESPONSE = 2204;</code>
         */
        public static final int MSG_TICK_RESPONSE_VALUE = 2204;
        /**
         * <code>MSG_USER_ONLINEREQ = 2205;</code>
         */
        public static final int MSG_USER_ONLINEREQ_VALUE = 2205;
        /**
         * <code>MSG_USER_RELOADREQ = 2206;</code>
         */
        public static final int MSG_USER_RELOADREQ_VALUE = 2206;
        /**
         * <code>MSG_USER_OFFLINEREQ = 2207;</code>
         */
        public static final int MSG_USER_OFFLINEREQ_VALUE = 2207;
        /**
         * <code>MSG_USER_GETUSERTALKINGCHANNELREQ = 2208;</code>
         */
        public static final int MSG_USER_GETUSERTALKINGCHANNELREQ_VALUE = 2208;
        /**
         * <code>MSG_USER_GETUSERTALKINGCHANNELRSP = 2209;</code>
         */
        public static final int MSG_USER_GETUSERTALKINGCHANNELRSP_VALUE = 2209;
        /**
         * <code>MSG_USER_USERLASTSTATUSNOTIFY = 2210;</code>
         */
        public static final int MSG_USER_USERLASTSTATUSNOTIFY_VALUE = 2210;
        /**
         * <code>MSG_USER_ONLINERSP = 2211;</code>
         */
        public static final int MSG_USER_ONLINERSP_VALUE = 2211;
        /**
         * <code>MSG_CSYNC_NOTIFY = 2401;</code>
         */
        public static final int MSG_CSYNC_NOTIFY_VALUE = 2401;
        /**
         * <code>MSG_CSYNC_SYNCMARKNOTIFY = 2402;</code>
         */
        public static final int MSG_CSYNC_SYNCMARKNOTIFY_VALUE = 2402;
        /**
         * <code>MSG_CSYNC_FREEZENOTIFY = 2403;</code>
         */
        public static final int MSG_CSYNC_FREEZENOTIFY_VALUE = 2403;
        /**
         * <code>MSG_CSYNC_DRAWDATANOTIFY = 2404;</code>
         */
        public static final int MSG_CSYNC_DRAWDATANOTIFY_VALUE = 2404;
        /**
         * <code>MSG_CSYNC_CAMERAZOOMNOTIFY = 2405;</code>
         */
        public static final int MSG_CSYNC_CAMERAZOOMNOTIFY_VALUE = 2405;
        /**
         * <code>MSG_CSYNC_CAMERAFOCUSNOTIFY = 2406;</code>
         */
        public static final int MSG_CSYNC_CAMERAFOCUSNOTIFY_VALUE = 2406;
        /**
         * <code>MSG_CSYNC_DRAWREVOKENOTIFY = 2407;</code>
         */
        public static final int MSG_CSYNC_DRAWREVOKENOTIFY_VALUE = 2407;
        /**
         * <code>MSG_CSYNC_DRAWCLEARNOTIFY = 2408;</code>
         */
        public static final int MSG_CSYNC_DRAWCLEARNOTIFY_VALUE = 2408;
        /**
         * <code>MSG_CSYNC_WHITEBOARDIMAGENOTIFY = 2409;</code>
         */
        public static final int MSG_CSYNC_WHITEBOARDIMAGENOTIFY_VALUE = 2409;
        /**
         * <code>MSG_CSYNC_DRAWDATAWEBNOTIFY = 2410;</code>
         */
        public static final int MSG_CSYNC_DRAWDATAWEBNOTIFY_VALUE = 2410;
        /**
         * <code>MSG_CSYNC_WEBDATA = 2411;</code>
         */
        public static final int MSG_CSYNC_WEBDATA_VALUE = 2411;
        /**
         * <code>MSG_CSYNC_REMOTECONTROL = 2412;</code>
         */
        public static final int MSG_CSYNC_REMOTECONTROL_VALUE = 2412;
        /**
         * <code>MSG_CSYNC_TRACKDATANOFITY = 2413;</code>
         */
        public static final int MSG_CSYNC_TRACKDATANOFITY_VALUE = 2413;
        /**
         * <code>MSG_CHANNELMARKDATA_FREEZEDATA = 2414;</code>
         */
        public static final int MSG_CHANNELMARKDATA_FREEZEDATA_VALUE = 2414;
        /**
         * <code>MSG_CHANNELMARKDATA_MARKDATA = 2415;</code>
         */
        public static final int MSG_CHANNELMARKDATA_MARKDATA_VALUE = 2415;
        /**
         * <code>MSG_CSYNC_PORTALDATANOTIFY = 2417;</code>
         */
        public static final int MSG_CSYNC_PORTALDATANOTIFY_VALUE = 2417;
        /**
         * <code>MSG_CSYNC_DRAWDATAARRAYNOTIFY = 2418;</code>
         */
        public static final int MSG_CSYNC_DRAWDATAARRAYNOTIFY_VALUE = 2418;
        /**
         * <code>MSG_CSYNC_SLAMMARKNOTIFY = 2419;</code>
         */
        public static final int MSG_CSYNC_SLAMMARKNOTIFY_VALUE = 2419;
        /**
         * <code>MSG_FOUNDATION_TEXT = 2701;</code>
         */
        public static final int MSG_FOUNDATION_TEXT_VALUE = 2701;
        /**
         * <code>MSG_FOUNDATION_IMAGE = 2702;</code>
         */
        public static final int MSG_FOUNDATION_IMAGE_VALUE = 2702;
        /**
         * <code>MSG_DEFINE_ERROR = 3001;</code>
         */
        public static final int MSG_DEFINE_ERROR_VALUE = 3001;
        /**
         * <code>MSG_ENTITY_BANDCONFIGINFO = 5001;</code>
         */
        public static final int MSG_ENTITY_BANDCONFIGINFO_VALUE = 5001;
        /**
         * <code>MSG_ENTITY_MEDIAENGINECONFIGINFO = 5002;</code>
         */
        public static final int MSG_ENTITY_MEDIAENGINECONFIGINFO_VALUE = 5002;
        /**
         * <code>MSG_ENTITY_CHANNELMSGSENDREQ = 5003;</code>
         */
        public static final int MSG_ENTITY_CHANNELMSGSENDREQ_VALUE = 5003;
        /**
         * <code>MSG_ENTITY_CHANNELMSGRELAYNTY = 5004;</code>
         */
        public static final int MSG_ENTITY_CHANNELMSGRELAYNTY_VALUE = 5004;
        /**
         * <code>MSG_ENTITY_SYNCCCTRLREQ = 5005;</code>
         */
        public static final int MSG_ENTITY_SYNCCCTRLREQ_VALUE = 5005;
        /**
         * <code>MSG_ENTITY_CONTACTBASEINFO = 5006;</code>
         */
        public static final int MSG_ENTITY_CONTACTBASEINFO_VALUE = 5006;
        /**
         * <code>MSG_ENTITY_INVITEINFO = 5007;</code>
         */
        public static final int MSG_ENTITY_INVITEINFO_VALUE = 5007;
        /**
         * <code>MSG_ENTITY_SHAREINFO = 5008;</code>
         */
        public static final int MSG_ENTITY_SHAREINFO_VALUE = 5008;
        /**
         * <code>MSG_ENTITY_INVITEDYNAMICDETAILINFO = 5009;</code>
         */
        public static final int MSG_ENTITY_INVITEDYNAMICDETAILINFO_VALUE = 5009;
        /**
         * <code>MSG_ENTITY_EXTERNALCONTACTINFO = 5010;</code>
         */
        public static final int MSG_ENTITY_EXTERNALCONTACTINFO_VALUE = 5010;
        /**
         * <code>MSG_ENTITY_CORPINFO = 5011;</code>
         */
        public static final int MSG_ENTITY_CORPINFO_VALUE = 5011;
        /**
         * <code>MSG_ENTITY_INVITENOTIFYINFO = 5012;</code>
         */
        public static final int MSG_ENTITY_INVITENOTIFYINFO_VALUE = 5012;
        /**
         * <code>MSG_ENTITY_TAGLIST = 5013;</code>
         */
        public static final int MSG_ENTITY_TAGLIST_VALUE = 5013;
        /**
         * <code>MSG_ENTITY_TAGINFO = 5014;</code>
         */
        public static final int MSG_ENTITY_TAGINFO_VALUE = 5014;
        /**
         * <code>MSG_ENTITY_ATTACHMENTLIST = 5015;</code>
         */
        public static final int MSG_ENTITY_ATTACHMENTLIST_VALUE = 5015;
        /**
         * <code>MSG_ENTITY_ATTACHMENTINFO = 5016;</code>
         */
        public static final int MSG_ENTITY_ATTACHMENTINFO_VALUE = 5016;
        /**
         * <code>MSG_ENTITY_CONFERENCEMEMBERINFO = 5017;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEMEMBERINFO_VALUE = 5017;
        /**
         * <code>MSG_ENTITY_CONFERENCEDETAILINFO = 5018;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEDETAILINFO_VALUE = 5018;
        /**
         * <code>MSG_ENTITY_QUERYCONFERENCECONDITION = 5019;</code>
         */
        public static final int MSG_ENTITY_QUERYCONFERENCECONDITION_VALUE = 5019;
        /**
         * <code>MSG_ENTITY_CONFERENCEMEMBERROLE = 5020;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEMEMBERROLE_VALUE = 5020;
        /**
         * <code>MSG_ENTITY_CONFERENCESUMMARYINFO = 5021;</code>
         */
        public static final int MSG_ENTITY_CONFERENCESUMMARYINFO_VALUE = 5021;
        /**
         * <code>MSG_ENTITY_CONFERENCECORPINFO = 5022;</code>
         */
        public static final int MSG_ENTITY_CONFERENCECORPINFO_VALUE = 5022;
        /**
         * <code>MSG_ENTITY_CONFERENCEQUERYRESULTINFO = 5023;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEQUERYRESULTINFO_VALUE = 5023;
        /**
         * <code>MSG_ENTITY_CONFERENCEJOINRESPONSEINFO = 5024;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEJOINRESPONSEINFO_VALUE = 5024;
        /**
         * <code>MSG_ENTITY_CONFERENCEROLEREQUESTNTY = 5025;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEROLEREQUESTNTY_VALUE = 5025;
        /**
         * <code>MSG_ENTITY_CONFERENCEROLEREQUESTREPLY = 5026;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEROLEREQUESTREPLY_VALUE = 5026;
        /**
         * <code>MSG_ENTITY_CONFERENCEUPDATENTY = 5027;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEUPDATENTY_VALUE = 5027;
        /**
         * <code>MSG_ENTITY_CONFERENCEUPDATENTYLIST = 5028;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEUPDATENTYLIST_VALUE = 5028;
        /**
         * <code>MSG_ENTITY_CONFERENCEMODIFYPARAM = 5029;</code>
         */
        public static final int MSG_ENTITY_CONFERENCEMODIFYPARAM_VALUE = 5029;
        /**
         * <code>MSG_ENTITY_UPLOADRSPINFO = 5030;</code>
         */
        public static final int MSG_ENTITY_UPLOADRSPINFO_VALUE = 5030;
        /**
         * <code>MSG_ENTITY_DOWNLOADRSPINFO = 5031;</code>
         */
        public static final int MSG_ENTITY_DOWNLOADRSPINFO_VALUE = 5031;
        /**
         * <code>MSG_ENTITY_UNIQUEERRORINFO = 5032;</code>
         */
        public static final int MSG_ENTITY_UNIQUEERRORINFO_VALUE = 5032;


        /**
         * Returns the wire number stored at construction, for example 2103 for MSG_GATE_TICKREQ or
         * 5032 for MSG_ENTITY_UNIQUEERRORINFO. Code that serializes an identifier must not pass
         * UNRECOGNIZED here.
         */
        public final int getNumber() {
            // UNRECOGNIZED is the only constant checked. Every other constant returns its stored
            // number unchanged.
            if (this == UNRECOGNIZED) {
                // Throws instead of returning -1, so the sentinel can never be written out as a
                // real wire number by accident.
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            // The value field is final and set once in the constructor, so the same constant
            // always yields the same number.
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static MessageIds valueOf(int value) {
            // Has exactly the same behavior as forNumber, including a null return for unknown
            // numbers. It takes an int, unlike the other valueOf overload, which takes a
            // descriptor.
            return forNumber(value);
        }

        /**
         * Looks up a constant by wire number with one switch case per real identifier. For
         * example, 2405 returns MSG_CSYNC_CAMERAZOOMNOTIFY and 5001 returns
         * MSG_ENTITY_BANDCONFIGINFO. Numbers without a case, such as 2416, 4000 or -1, fall to the
         * default and return null, not UNRECOGNIZED. Adding an identifier requires a new case
         * here, or the new constant will never be found by number.
         */
        public static MessageIds forNumber(int value) {
            // The switch gives constant-time lookup with no map to build, and it needs no
            // initialized descriptor. Number conversion therefore works even when descriptor data
            // is never touched.
            switch (value) {
                // Zero maps to MSG_DEFINE_NONE, the first declared constant. A message whose id
                // field was never set would therefore resolve to this constant, not to null.
                case 0: return MSG_DEFINE_NONE;
                case 102: return MSG_DEFINE_RESULT;
                case 1101: return MSG_TRANS_MESSAGE;
                case 2101: return MSG_GATE_TRANSREQUEST;
                case 2102: return MSG_GATE_SETAIMSRV;
                case 2103: return MSG_GATE_TICKREQ;
                case 2104: return MSG_GATE_TICKRSP;
                case 2105: return MSG_GATE_C2CBUFFERREQ;
                case 2106: return MSG_GATE_C2CBUFFERNOTIFY;
                case 2107: return MSG_GATE_C2CBUFFERSDREQ;
                case 2108: return MSG_GATE_SETAIMRSP;
                case 2109: return MSG_GATE_OFFGATEREQ;
                case 2110: return MSG_GATE_C2CBUFFERRSP;
                case 2111: return MSG_GATE_C2CBUFFERRECIPT;
                case 2201: return MSG_USER_STATEREQ;
                case 2202: return MSG_USER_STATERSP;
                case 2203: return MSG_TICK_REQUEST;
                case 2204: return MSG_TICK_RESPONSE;
                case 2205: return MSG_USER_ONLINEREQ;
                case 2206: return MSG_USER_RELOADREQ;
                case 2207: return MSG_USER_OFFLINEREQ;
                case 2208: return MSG_USER_GETUSERTALKINGCHANNELREQ;
                case 2209: return MSG_USER_GETUSERTALKINGCHANNELRSP;
                case 2210: return MSG_USER_USERLASTSTATUSNOTIFY;
                case 2211: return MSG_USER_ONLINERSP;
                case 2401: return MSG_CSYNC_NOTIFY;
                case 2402: return MSG_CSYNC_SYNCMARKNOTIFY;
                case 2403: return MSG_CSYNC_FREEZENOTIFY;
                case 2404: return MSG_CSYNC_DRAWDATANOTIFY;
                case 2405: return MSG_CSYNC_CAMERAZOOMNOTIFY;
                case 2406: return MSG_CSYNC_CAMERAFOCUSNOTIFY;
                case 2407: return MSG_CSYNC_DRAWREVOKENOTIFY;
                case 2408: return MSG_CSYNC_DRAWCLEARNOTIFY;
                case 2409: return MSG_CSYNC_WHITEBOARDIMAGENOTIFY;
                case 2410: return MSG_CSYNC_DRAWDATAWEBNOTIFY;
                case 2411: return MSG_CSYNC_WEBDATA;
                case 2412: return MSG_CSYNC_REMOTECONTROL;
                case 2413: return MSG_CSYNC_TRACKDATANOFITY;
                case 2414: return MSG_CHANNELMARKDATA_FREEZEDATA;
                case 2415: return MSG_CHANNELMARKDATA_MARKDATA;
                // The previous case is 2415 and this one is 2417. 2416 has no case, so
                // forNumber(2416) falls through to the default and returns null.
                case 2417: return MSG_CSYNC_PORTALDATANOTIFY;
                case 2418: return MSG_CSYNC_DRAWDATAARRAYNOTIFY;
                case 2419: return MSG_CSYNC_SLAMMARKNOTIFY;
                case 2701: return MSG_FOUNDATION_TEXT;
                case 2702: return MSG_FOUNDATION_IMAGE;
                case 3001: return MSG_DEFINE_ERROR;
                case 5001: return MSG_ENTITY_BANDCONFIGINFO;
                case 5002: return MSG_ENTITY_MEDIAENGINECONFIGINFO;
                case 5003: return MSG_ENTITY_CHANNELMSGSENDREQ;
                case 5004: return MSG_ENTITY_CHANNELMSGRELAYNTY;
                case 5005: return MSG_ENTITY_SYNCCCTRLREQ;
                case 5006: return MSG_ENTITY_CONTACTBASEINFO;
                case 5007: return MSG_ENTITY_INVITEINFO;
                case 5008: return MSG_ENTITY_SHAREINFO;
                case 5009: return MSG_ENTITY_INVITEDYNAMICDETAILINFO;
                case 5010: return MSG_ENTITY_EXTERNALCONTACTINFO;
                case 5011: return MSG_ENTITY_CORPINFO;
                case 5012: return MSG_ENTITY_INVITENOTIFYINFO;
                case 5013: return MSG_ENTITY_TAGLIST;
                case 5014: return MSG_ENTITY_TAGINFO;
                case 5015: return MSG_ENTITY_ATTACHMENTLIST;
                case 5016: return MSG_ENTITY_ATTACHMENTINFO;
                case 5017: return MSG_ENTITY_CONFERENCEMEMBERINFO;
                case 5018: return MSG_ENTITY_CONFERENCEDETAILINFO;
                case 5019: return MSG_ENTITY_QUERYCONFERENCECONDITION;
                case 5020: return MSG_ENTITY_CONFERENCEMEMBERROLE;
                case 5021: return MSG_ENTITY_CONFERENCESUMMARYINFO;
                case 5022: return MSG_ENTITY_CONFERENCECORPINFO;
                case 5023: return MSG_ENTITY_CONFERENCEQUERYRESULTINFO;
                case 5024: return MSG_ENTITY_CONFERENCEJOINRESPONSEINFO;
                case 5025: return MSG_ENTITY_CONFERENCEROLEREQUESTNTY;
                case 5026: return MSG_ENTITY_CONFERENCEROLEREQUESTREPLY;
                case 5027: return MSG_ENTITY_CONFERENCEUPDATENTY;
                case 5028: return MSG_ENTITY_CONFERENCEUPDATENTYLIST;
                case 5029: return MSG_ENTITY_CONFERENCEMODIFYPARAM;
                case 5030: return MSG_ENTITY_UPLOADRSPINFO;
                case 5031: return MSG_ENTITY_DOWNLOADRSPINFO;
                case 5032: return MSG_ENTITY_UNIQUEERRORINFO;
                // Every number not listed above ends here. Callers must check for null before
                // using the result, for example before calling getNumber or switching on it.
                default: return null;
            }
        }

        /**
         * Returns the shared EnumLiteMap that protobuf runtime code uses to turn a number into a
         * constant. The map holds no table of its own, so it behaves exactly like forNumber.
         */
        public static Internal.EnumLiteMap<MessageIds>
        internalGetValueMap() {
            // The same instance is returned on every call, because the field below is a static
            // final created once during enum initialization.
            return internalValueMap;
        }
        /**
         * Anonymous map that adapts forNumber to the Internal.EnumLiteMap interface. It stores
         * nothing and delegates each lookup.
         */
        private static final Internal.EnumLiteMap<
                MessageIds> internalValueMap =
                new Internal.EnumLiteMap<MessageIds>() {
                    // Called with a raw wire number. For 2201 the result is MSG_USER_STATEREQ. For
                    // an unlisted number it is null.
                    public MessageIds findValueByNumber(int number) {
                        // Pure delegation, so a change to forNumber changes this map's results
                        // too.
                        return MessageIds.forNumber(number);
                    }
                };

        /**
         * Finds this constant's descriptor entry by ordinal(), not by wire number.
         * MSG_DEFINE_RESULT has ordinal 1, so it reads index 1 of the descriptor's value list,
         * even though its number is 102. This works only while the constants are declared in the
         * same order as the values in the serialized descriptor.
         */
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // Calling getDescriptor() here may trigger Message's static initialization and the
            // descriptor build the first time an identifier's descriptor is requested.
            return getDescriptor().getValues().get(ordinal());
        }
        /**
         * Instance-level access to the enum descriptor. It returns the same object as the static
         * getDescriptor().
         */
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            // All constants share one EnumDescriptor, so this result does not depend on which
            // constant it is called on.
            return getDescriptor();
        }
        /**
         * Reads the enum descriptor from the shared file descriptor on each call, with no caching.
         * Index 0 selects the first enum type the file descriptor lists, so MessageIds must stay
         * at that position in the serialized data.
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            // Message.getDescriptor() returns the static field set by the assigner. Class
            // initialization guarantees that field is filled before this call can see it.
            return Message.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Built once from values(), which returns a fresh copy of the array on every call. Caching
         * it lets valueOf(EnumValueDescriptor) index by position without allocating. It includes
         * UNRECOGNIZED as its last element.
         */
        private static final MessageIds[] VALUES = values();

        /**
         * Converts a descriptor value back to a constant by position, the inverse of
         * getValueDescriptor. The descriptor's index must equal the constant's ordinal, which
         * holds only while the declaration order matches the serialized descriptor.
         */
        public static MessageIds valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Compares by reference against this enum's own EnumDescriptor. A value from any other
            // enum type is rejected here before its index is used.
            if (desc.getType() != getDescriptor()) {
                // Fails fast, so a foreign descriptor's index can never be used to pick a
                // MessageIds constant.
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 maps to the sentinel. This is the only path in the enum that returns
            // UNRECOGNIZED.
            if (desc.getIndex() == -1) {
                // The caller gets the sentinel, not null, so later calls such as getNumber on it
                // will throw instead of silently producing a number.
                return UNRECOGNIZED;
            }
            // Positional lookup: for example, index 0 yields MSG_DEFINE_NONE and index 2 yields
            // MSG_TRANS_MESSAGE. An index at or beyond VALUES.length would throw
            // ArrayIndexOutOfBoundsException.
            return VALUES[desc.getIndex()];
        }

        /**
         * Wire number of this constant, -1 for UNRECOGNIZED. getNumber hides it for the sentinel.
         */
        private final int value;

        /**
         * Enum constructors are implicitly private. This one runs once per constant during enum
         * class initialization, in declaration order.
         */
        private MessageIds(int value) {
            // Fixed for the life of the constant. No setter exists, so the number-to-constant
            // mapping cannot change at runtime.
            this.value = value;
        }
    }

}
