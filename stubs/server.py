# Stand-in for the back-office HTTP server that the app talks to
# (AndroidInventario.svc / AndroidSpunta.svc calls), for local runs and tests.
# State is kept in memory only, loaded at start from data.json (or the file given);
# nothing is written back. Every answer is computed from that data and state.
#
# Usage: python3 stubs/server.py PORT [DATAFILE]   (listens on 127.0.0.1 only)

import json
import os
import socketserver
import sys
import threading
from decimal import Decimal, InvalidOperation
from urllib.parse import unquote_plus

LOCK = threading.Lock()
DATA = {}
ARTICLES = {}  # article code -> article dict (the same objects as in DATA)


def num(v):
    return Decimal(str(v if v not in (None, "") else "0"))


def fmt(d):
    d = num(d)
    if d == d.to_integral_value():
        return str(int(d))
    return format(d.normalize(), "f")


def load(path):
    global DATA, ARTICLES
    with open(path, encoding="utf-8") as f:
        DATA = json.load(f)
    DATA.setdefault("counts", [])
    DATA.setdefault("imeis", {})
    DATA.setdefault("disabledDevices", {})
    ARTICLES = {a["code"]: a for a in DATA["articles"]}


def inventory(inv_id):
    return next((i for i in DATA["inventories"] if i["id"] == inv_id), None)


def inv_row(inv, code):
    if inv is None:
        return None
    return next((r for r in inv["rows"] if r["article"] == code), None)


def barcodes(art):
    return ",".join(art.get("barcodes", []))


# ---------------------------------------------------------------- calls

def get_elenco_inventari(p):
    mag = p.get("Mag", "")
    return [{"ivtId": i["id"], "ivtDescrizione": i["description"], "ivtDataGen": i["dateGen"],
             "ivtEsercizio": i["year"], "ivtDataGiac": i["dateStock"],
             "ivtNBolletta": str(i["lastBolletta"]), "ivtFDinamico": "1" if i["dynamic"] == "1" else "0"}
            for i in DATA["inventories"] if not mag or i["warehouse"] == mag]


def get_art_offline(p):
    inv = inventory(p.get("IdInventario", ""))
    if inv is None:
        return []
    out = []
    for r in inv["rows"]:
        a = ARTICLES[r["article"]]
        out.append({"ivrArticolo": a["code"], "ivrCodiceLungo": a["longCode"],
                    "artDescrizione": a["description"], "artCodCommerciale": a["commercialCode"],
                    "mchDescrizione": a["brand"], "ivrGiacContabile": fmt(r["book"]),
                    "ivrGiacReale": fmt(r["real"]), "artImeiE": a["imeiE"], "artImeiU": a["imeiU"],
                    "Barcode": barcodes(a)})
    return out


def get_imei_offline(p):
    return [{"artCodice": x["article"], "artImei": x["imei"]}
            for x in DATA["imeis"].get(p.get("IdInventario", ""), [])]


ARTICLES_BLANK = {"code": "", "longCode": "", "description": "", "commercialCode": "", "brand": "",
                  "type": "", "price": "0", "packQty": "0", "imeiE": "0", "imeiU": "0", "barcodes": []}


def search_row(a, row, shelf_row=None, padre=""):
    """One SearchArticolo row: article a, its inventory row (may be None), optional shelf row."""
    src = shelf_row or row or {}
    real, book = fmt(src.get("real", "0")), fmt(src.get("book", "0"))
    r = {"artCodice": a["code"], "artCodLungo": a["longCode"], "artDescrizione": a["description"],
         "artCodCommerciale": a["commercialCode"], "artMarchio": a.get("brandCode", ""),
         "mchDescrizione": a["brand"], "artSottofamiglia": a.get("subfamilyCode", ""),
         "sotDescrizione": a.get("subfamily", "")}
    for suffix in "A123456789":
        r["aexGiaMag" + suffix] = fmt(row["real"]) if suffix == "A" and row else "0"
    for suffix in "A123456789":
        r["aexDisMag" + suffix] = fmt(row["real"]) if suffix == "A" and row else "0"
    r.update({"artFlagListino": "0", "aexFlagNOG": "0", "aexFlagNO": "0", "FTipoArt": a["type"],
              "Barcode": barcodes(a), "PrzVendita": fmt(a["price"]),
              "ivrGiacReale": real, "ivrGiacContabile": book,
              "ivrNRiga": str(shelf_row["row"]) if shelf_row else "",
              "aimQuantita": fmt(a.get("packQty", "0")),
              "ivrScaffale": shelf_row["shelf"] if shelf_row else "",
              "ivrLottoTes": (row or {}).get("lot", ""),
              "artImeiU": a["imeiU"], "artImeiE": a["imeiE"], "PadreKit": padre})
    return r


def search_articolo(p):
    device = p.get("IMEI", "")
    if device in DATA["disabledDevices"]:
        r = {k: ("" if v == "" else "0") for k, v in search_row(ARTICLES_BLANK, None).items()}
        r.update({"artCodice": "XXXXX", "artCodCommerciale": str(DATA["disabledDevices"][device])})
        return [r]
    text = p.get("TestoRic", "").lower()
    inv = inventory(p.get("Inventario", ""))
    if not text or inv is None:
        return []
    shelf = p.get("Scaffale", "").lower()
    out = []
    for row in inv["rows"]:
        a = ARTICLES[row["article"]]
        exact = [a["code"], a["longCode"]] + a.get("barcodes", [])
        if not (text in (x.lower() for x in exact) or text in a["commercialCode"].lower()
                or text in a["description"].lower()):  # commercial code: equal is also contained
            continue
        if shelf:
            hits = [s for s in row.get("shelfRows", []) if s["shelf"].lower() == shelf]
            if not hits:
                continue
            out += [search_row(a, row, s) for s in hits]
        else:
            out.append(search_row(a, row))
        if a["type"] == "4":
            for comp in a.get("kit", []):
                if comp in ARTICLES:
                    out.append(search_row(ARTICLES[comp], inv_row(inv, comp), padre=a["code"]))
    return out


def ins_bolletta(p, with_shelf=False):
    code, q = p.get("Articolo", ""), p.get("Quantita", "")
    inv = inventory(p.get("Inventario", ""))
    row = inv_row(inv, code)

    def error(ret, why):
        return [{"RetVal": ret, "RetDescription": why, "artCodice": code, "artCodLungo": "",
                 "artDescrizione": "", "artCodCommerciale": "", "ivbQuantita": q}]
    if inv is None:
        return error("E01", "Inventario inesistente")
    if row is None:
        return error("E01", "Articolo non presente nell'inventario")
    shown = q.replace(",", ".")
    try:
        qty = Decimal(shown)
        if not qty.is_finite():
            raise InvalidOperation
    except InvalidOperation:
        return error("E02", "Quantità non valida")
    shelf_row, shelf = None, ""
    if with_shelf:
        nriga, shelf = p.get("NRiga", ""), p.get("Scaffale", "")
        rows = row.setdefault("shelfRows", [])
        if nriga:
            shelf_row = next((s for s in rows if str(s["row"]) == nriga), None)
        if shelf_row is None and shelf:
            shelf_row = next((s for s in rows if s["shelf"].lower() == shelf.lower()), None)
            if shelf_row is None:
                used = [int(s["row"]) for r in inv["rows"] for s in r.get("shelfRows", [])]
                shelf_row = {"row": max(used, default=0) + 1, "shelf": shelf, "book": "0", "real": "0"}
                rows.append(shelf_row)
        if shelf_row is not None:
            shelf = shelf_row["shelf"]
            shelf_row["real"] = fmt(num(shelf_row["real"]) + qty)
    before = num(row["real"])
    row["real"] = fmt(before + qty)
    inv["lastBolletta"] = int(inv["lastBolletta"]) + 1
    DATA["counts"].append({"inventory": inv["id"], "bolletta": inv["lastBolletta"],
                           "operator": p.get("Operatore", ""), "article": code, "quantity": shown,
                           "selCode": p.get("SelCodice", ""), "book": fmt(row["book"]),
                           "realBefore": fmt(before), "realAfter": row["real"], "shelf": shelf,
                           "shelfRow": str(shelf_row["row"]) if shelf_row else "",
                           "lot": p.get("Lotto", "")})
    a = ARTICLES[code]
    return [{"RetVal": "A01", "RetDescription": "Bolletta inserita", "artCodice": code,
             "artCodLungo": a["longCode"], "artDescrizione": a["description"],
             "artCodCommerciale": a["commercialCode"], "ivbQuantita": shown,
             "NRiga": str(shelf_row["row"]) if shelf_row else ""}]


def get_ultime_bollette(p):
    inv_id, op = p.get("Inventario", ""), p.get("Operatore", "")
    counts = [c for c in DATA["counts"] if c["inventory"] == inv_id and (not op or c["operator"] == op)]
    out = []
    for c in counts[-50:]:
        a = ARTICLES[c["article"]]
        out.append({"ivbId": c["inventory"], "ivbBolletta": str(c["bolletta"]), "ivbArticolo": c["article"],
                    "ivbOperatore": c["operator"], "artCodLungo": a["longCode"],
                    "artDescrizione": a["description"], "artCodCommerciale": a["commercialCode"],
                    "artMisure": "", "ivbQuantita": c["quantity"], "ivrGiacContabile": c["book"],
                    "ivrGiacRealePREC": c["realBefore"], "ivrGiacRealeDOPO": c["realAfter"],
                    "ivrCosto": fmt(a.get("cost", "0")), "przVen": fmt(a["price"]),
                    "ivbSelCodice": c["selCode"]})
    return out


def get_lista_scaffali(p):
    x = p.get("CodeOrName", "").lower()
    if not x:
        return []
    shelves = [s for s in DATA["shelves"] if s["code"].lower() == x]
    if not shelves:
        shelves = [s for s in DATA["shelves"] if x in s["code"].lower() or x in s["name"].lower()]
    return [{"asfCodice": s["code"], "asfDescrizione": s["name"]} for s in shelves]


def get_imei(p):
    return [{"RetVal": x["imei"]} for x in DATA["imeis"].get(p.get("IdInventario", ""), [])
            if x["article"] == p.get("artCodice", "")]


def send_imei(p):
    inv_id, code, imei = p.get("IdInventario", ""), p.get("artCodice", ""), p.get("Imei", "")
    inv = inventory(inv_id)
    if inv is None:
        return [{"RetVal": "E01", "RetDescription": "Inventario inesistente"}]
    recorded = DATA["imeis"].setdefault(inv_id, [])
    if any(x["imei"] == imei for x in recorded):
        return [{"RetVal": "E10", "RetDescription": "Imei già presente: " + imei}]
    if inv_row(inv, code) is None:
        return [{"RetVal": "E01", "RetDescription": "Articolo non presente nell'inventario"}]
    if not imei:
        return [{"RetVal": "E02", "RetDescription": "Imei vuoto"}]
    recorded.append({"article": code, "imei": imei})
    return [{"RetVal": "A01", "RetDescription": "Imei inserito"}]


def delete_imei(p):
    recorded = DATA["imeis"].get(p.get("IdInventario", ""), [])
    code, imei = p.get("artCodice", ""), p.get("artImei", "")
    for x in recorded:
        if x["imei"] == imei and (not code or x["article"] == code):
            recorded.remove(x)
            return [{"RetVal": "A"}]
    return [{"RetVal": "N", "RetDescription": "Imei non trovato"}]


def get_lista_barcode(p):
    a = ARTICLES.get(p.get("artCodice", ""))
    return [{"Result": b} for b in a.get("barcodes", [])] if a else []


def insert_alias(p):
    a, bc = ARTICLES.get(p.get("artCodice", "")), p.get("Barcode", "")
    if a is None:
        return [{"RetValue": "2", "RetDescr": "Articolo inesistente"}]
    if not bc:
        return [{"RetValue": "2", "RetDescr": "Barcode vuoto"}]
    if any(bc in x.get("barcodes", []) for x in DATA["articles"]):
        return [{"RetValue": "1", "RetDescr": "Barcode già esistente"}]
    a.setdefault("barcodes", []).append(bc)
    return [{"RetValue": "0", "RetDescr": "Barcode inserito"}]


def delete_barcode(p):
    a, bc = ARTICLES.get(p.get("artCodice", "")), p.get("Barcode", "").replace("''", "'")
    if a and bc in a.get("barcodes", []):
        a["barcodes"].remove(bc)
        return [{"Result": "0"}]
    return [{"Result": "Barcode non trovato"}]


CALLS = {
    "GetElencoInventari": get_elenco_inventari, "GetArtOffline": get_art_offline,
    "GetImeiOffline": get_imei_offline, "SearchArticolo": search_articolo,
    "SearchArticoloGWB": search_articolo, "InsBolletta": ins_bolletta,
    "InsBollettaScaffale": lambda p: ins_bolletta(p, with_shelf=True),
    "GetUltimeBollette": get_ultime_bollette, "GetListaScaffali": get_lista_scaffali,
    "GetImei": get_imei, "SendImei": send_imei, "DeleteImei": delete_imei,
    "GetListaBarcode": get_lista_barcode, "InsertAlias": insert_alias, "DeleteBarcode": delete_barcode,
}


# ---------------------------------------------------------------- HTTP

def parse_target(target):
    """Return (call name, params) from a raw, possibly unencoded, request target."""
    path, _, query = target.partition("?")
    name = path.rstrip("/").split("/")[-1]
    params = {}
    for piece in query.split("&"):
        if not piece:
            continue
        key, _, value = piece.partition("=")
        params[unquote_plus(key)] = unquote_plus(value).strip()
    return name, params


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        line = self.rfile.readline(65537).decode("utf-8", "replace").rstrip("\r\n")
        if not line.strip():
            return
        while True:  # headers are read and ignored
            h = self.rfile.readline(65537)
            if not h or h in (b"\r\n", b"\n"):
                break
        first, last = line.find(" "), line.rfind(" ")
        target = line[first + 1:last] if last > first else line[first + 1:]
        name, params = parse_target(target)
        call = CALLS.get(name)
        if call is None:
            status, body = "404 Not Found", []
        else:
            try:
                with LOCK:
                    status, body = "200 OK", call(params)
            except Exception as e:  # a broken data file should not kill the connection silently
                print("error in %s: %r" % (name, e), file=sys.stderr, flush=True)
                status, body = "500 Internal Server Error", []
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        head = ("HTTP/1.1 %s\r\nContent-Type: application/json; charset=utf-8\r\n"
                "Content-Length: %d\r\nConnection: close\r\n\r\n" % (status, len(data)))
        self.wfile.write(head.encode("ascii") + data)
        self.wfile.flush()


class Server(socketserver.ThreadingTCPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: server.py PORT [DATAFILE]")
    port = int(sys.argv[1])
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
    load(path)
    with Server(("127.0.0.1", port), Handler) as srv:
        print("listening on 127.0.0.1:%d" % port, flush=True)
        try:
            srv.serve_forever()
        except KeyboardInterrupt:
            pass


if __name__ == "__main__":
    main()
