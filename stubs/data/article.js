// Called by the app: reports the native insert divs (ads, home delivery) to NativeInsertInterface,
// updates the metered count, switches the subscription tabs.
function postUpdateNativeInsertPositions() {
  var r = [], e = document.querySelectorAll(".native_insert");
  for (var i = 0; i < e.length; i++) {
    if (!e[i].id) e[i].id = "insert" + i;
    r.push({elementId: e[i].id, yPosition: e[i].getBoundingClientRect().top + window.scrollY,
            width: e[i].offsetWidth, classNames: e[i].className.split(" ")});
  }
  if (window.NativeInsertInterface) NativeInsertInterface.updateNativePositions(JSON.stringify(r));
}
function setupMpuWithGrapeshot(g) { postUpdateNativeInsertPositions(); }
function updateMeteringInfo(c, m) {
  var e = document.querySelectorAll(".metered-count");
  for (var i = 0; i < e.length; i++) e[i].textContent = c;
}
function showTab(t) {
  document.getElementById("monthly").style.display = t == "monthly" ? "block" : "none";
  document.getElementById("annual").style.display = t == "annual" ? "block" : "none";
}
window.addEventListener("load", postUpdateNativeInsertPositions);
