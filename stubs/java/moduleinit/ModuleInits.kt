// Stand-ins for the editor SDK's generated module init classes (served nowhere): each names its module.
package moduleinit

object FirstModuleInit { @JvmField val moduleId = 1 }
object SecondModuleInit { @JvmField val moduleId = 2 }
object ThirdModuleInit { @JvmField val moduleId = 3 }
object FourthModuleInit { @JvmField val moduleId = 4 }
object FifthModuleInit { @JvmField val moduleId = 5 }
object SixthModuleInit { @JvmField val moduleId = 6 }
object SeventhModuleInit { @JvmField val moduleId = 7 }
object EighthModuleInit { @JvmField val moduleId = 8 }
object NinthModuleInit { @JvmField val moduleId = 9 }
object TenthModuleInit { @JvmField val moduleId = 10 }
